/*
 * Generated ButterKnife binding for FollowFollowingFragment. It sets the empty-state scroll view,
 * its text view and the swipe-refresh layout from the inflated view, and sets them back to null on
 * unbind.
 */
package com.zenrevel.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class FollowFollowingFragment_ViewBinding implements Unbinder {
  private FollowFollowingFragment target;

  @UiThread
  public FollowFollowingFragment_ViewBinding(FollowFollowingFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is not in the
    // layout.
    target.empty_records = Utils.findRequiredViewAsType(source, R.id.empty_records, "field 'empty_records'", ScrollView.class);
    target.empty_records_text = Utils.findRequiredViewAsType(source, R.id.empty_records_text, "field 'empty_records_text'", TextView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowFollowingFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_records = null;
    target.empty_records_text = null;
    target.swipe_refresh = null;
  }
}
