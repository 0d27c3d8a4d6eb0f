/*
 * Fills the view fields of a FeedViewHolder from a row's view hierarchy and clears them again. The
 * constructor looks up each field by its resource id and checks its type. unbind nulls the same
 * fields and the stored target, so one instance can be unbound only once.
 */
package com.zenrevel.android.ui.adapter.viewHolder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;
import com.zenrevel.android.view.RelativeTimeTextView;

public class FeedViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, and a null value marks the bindings as already
   * cleared.
   */
  private FeedViewHolder target;

  @UiThread
  public FeedViewHolder_ViewBinding(FeedViewHolder target, View source) {
    this.target = target;

    // Each quoted text names the field in the error raised when the view is absent or has another
    // type.
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.event_title = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'event_title'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.doLike = Utils.findRequiredViewAsType(source, R.id.doLike, "field 'doLike'", ImageButton.class);
    target.like_count = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'like_count'", TextView.class);
    target.comment_btn = Utils.findRequiredViewAsType(source, R.id.comment_btn, "field 'comment_btn'", ImageButton.class);
    target.comment_count = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'comment_count'", TextView.class);
    target.action_share = Utils.findRequiredViewAsType(source, R.id.action_share, "field 'action_share'", ImageView.class);
    target.timeago = Utils.findRequiredViewAsType(source, R.id.timeago, "field 'timeago'", RelativeTimeTextView.class);
    target.has_photo_mode = Utils.findRequiredViewAsType(source, R.id.has_photo_mode, "field 'has_photo_mode'", LinearLayout.class);
    target.photo_options = Utils.findRequiredViewAsType(source, R.id.photo_options, "field 'photo_options'", LinearLayout.class);
    target.ivProfile_rank = Utils.findRequiredViewAsType(source, R.id.ivProfile_rank, "field 'ivProfile_rank'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedViewHolder target = this.target;
    // A second unbind call fails here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is dropped before the fields are nulled through the local copy.
    this.target = null;

    target.ivProfile = null;
    target.username = null;
    target.event_title = null;
    target.body = null;
    target.image = null;
    target.doLike = null;
    target.like_count = null;
    target.comment_btn = null;
    target.comment_count = null;
    target.action_share = null;
    target.timeago = null;
    target.has_photo_mode = null;
    target.photo_options = null;
    target.ivProfile_rank = null;
  }
}
