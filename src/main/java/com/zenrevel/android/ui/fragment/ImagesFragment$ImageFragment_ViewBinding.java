/*
 * Connects the views of one gallery page to the ImageFragment fields marked with @BindView, and
 * releases them again. ButterKnife.bind finds this class by its name. The constructor looks up
 * each view in the inflated layout, and unbind drops the references.
 */
package com.zenrevel.android.ui.fragment;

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

public class ImagesFragment$ImageFragment_ViewBinding implements Unbinder {
  private ImagesFragment.ImageFragment target;

  @UiThread
  public ImagesFragment$ImageFragment_ViewBinding(ImagesFragment.ImageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type; the quoted
    // text names the field in that error.
    target.like_count = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'like_count'", TextView.class);
    target.comment_count = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'comment_count'", TextView.class);
    target.doLike = Utils.findRequiredViewAsType(source, R.id.doLike, "field 'doLike'", ImageButton.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.account_type = Utils.findRequiredViewAsType(source, R.id.account_type, "field 'account_type'", TextView.class);
    target.user_info = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'user_info'", LinearLayout.class);
    target.ivProfile_rank = Utils.findRequiredViewAsType(source, R.id.ivProfile_rank, "field 'ivProfile_rank'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagesFragment.ImageFragment target = this.target;
    // A second unbind throws, because the target reference is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the fragment object itself lives on.
    target.like_count = null;
    target.comment_count = null;
    target.doLike = null;
    target.ivProfile = null;
    target.username = null;
    target.account_type = null;
    target.user_info = null;
    target.ivProfile_rank = null;
  }
}
