/*
 * Fills the four annotated view fields of an EventCheckInUsers fragment from its inflated layout
 * and clears them again. unbind can run only once per instance and fails on a second call.
 */
package com.zenrevel.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class EventCheckInUsers_ViewBinding implements Unbinder {
  private EventCheckInUsers target;

  @UiThread
  public EventCheckInUsers_ViewBinding(EventCheckInUsers target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is absent or of another
    // type.
    target.empty_records = Utils.findRequiredViewAsType(source, R.id.empty_records, "field 'empty_records'", ScrollView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
    target.checked_In = Utils.findRequiredViewAsType(source, R.id.checked_In, "field 'checked_In'", Button.class);
    target.btn_rsvp_now = Utils.findRequiredViewAsType(source, R.id.btn_rsvp_now, "field 'btn_rsvp_now'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventCheckInUsers target = this.target;
    // Guards against a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_records = null;
    target.swipe_refresh = null;
    target.checked_In = null;
    target.btn_rsvp_now = null;
  }
}
