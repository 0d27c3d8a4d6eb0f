/*
 * Binds UserCategoryPointsActivity's recyclerView field to the RecyclerView with id list, and
 * nulls it on unbind.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class UserCategoryPointsActivity_ViewBinding implements Unbinder {
  private UserCategoryPointsActivity target;

  @UiThread
  public UserCategoryPointsActivity_ViewBinding(UserCategoryPointsActivity target) {
    // Roots the lookup at the window's decor view, which holds the content view once it is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCategoryPointsActivity_ViewBinding(UserCategoryPointsActivity target, View source) {
    this.target = target;

    // Throws when the list id is absent or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCategoryPointsActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
