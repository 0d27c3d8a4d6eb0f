/*
 * Connects ProfileActivity's three counter views to its getEvents, getFollowers and getFollowings
 * methods through debouncing click listeners. Each view is kept in a field so unbind can detach
 * its listener. The one-argument constructor searches from the activity window's decor view.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View view2131296498;

  private View view2131296516;

  private View view2131296517;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws when the id is missing from the layout, and its message names
    // the method that needed the view.
    view = Utils.findRequiredView(source, R.id.events_count, "method 'getEvents'");
    view2131296498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getEvents();
      }
    });
    view = Utils.findRequiredView(source, R.id.followers_count, "method 'getFollowers'");
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFollowers();
      }
    });
    view = Utils.findRequiredView(source, R.id.following_count, "method 'getFollowings'");
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFollowings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call hits the check above and throws instead of
    // detaching listeners again.
    this.target = null;

    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
  }
}
