/*
 * Binds UsersLikesActivity's list field to the RecyclerView with id list, and clears it on unbind.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class UsersLikesActivity_ViewBinding implements Unbinder {
  private UsersLikesActivity target;

  @UiThread
  public UsersLikesActivity_ViewBinding(UsersLikesActivity target) {
    // Falls through to the two-argument constructor with the decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsersLikesActivity_ViewBinding(UsersLikesActivity target, View source) {
    this.target = target;

    // Missing or mistyped views make binding throw, naming the list field.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersLikesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as spent.
    this.target = null;

    target.list = null;
  }
}
