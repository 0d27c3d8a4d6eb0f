/*
 * Connects the fragment's @BindView fields to views in an inflated layout.
 * ButterKnife.bind(fragment, view) constructs this object, which looks up each id under the given
 * root and assigns the typed view to the matching field. unbind reverses this by nulling the same
 * ten fields and dropping its reference to the fragment.
 */
package com.zenrevel.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class EventPreviewFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind, and null afterwards.
   */
  private EventPreviewFragment target;

  @UiThread
  public EventPreviewFragment_ViewBinding(EventPreviewFragment target, View source) {
    this.target = target;

    // Each id must exist under source as a view of the named class. The quoted field name is used
    // in the failure message when it does not.
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    target.event_image = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'event_image'", ImageView.class);
    target.ivProfile_rank = Utils.findRequiredViewAsType(source, R.id.ivProfile_rank, "field 'ivProfile_rank'", ImageView.class);
    target.username_full = Utils.findRequiredViewAsType(source, R.id.username_full, "field 'username_full'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.place_name = Utils.findRequiredViewAsType(source, R.id.place_name, "field 'place_name'", TextView.class);
    target.event_start_date = Utils.findRequiredViewAsType(source, R.id.event_start_date, "field 'event_start_date'", TextView.class);
    target.event_end_date = Utils.findRequiredViewAsType(source, R.id.event_end_date, "field 'event_end_date'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.mCardView, "field 'mCardView'", CardView.class);
    target.event_rate = Utils.findRequiredViewAsType(source, R.id.event_rate, "field 'event_rate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventPreviewFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws IllegalStateException instead
    // of quietly repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProfile = null;
    target.event_image = null;
    target.ivProfile_rank = null;
    target.username_full = null;
    target.title = null;
    target.place_name = null;
    target.event_start_date = null;
    target.event_end_date = null;
    target.mCardView = null;
    target.event_rate = null;
  }
}
