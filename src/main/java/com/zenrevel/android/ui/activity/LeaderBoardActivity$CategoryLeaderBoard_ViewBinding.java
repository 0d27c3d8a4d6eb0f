/*
 * Binds the list, empty-state view and swipe-refresh layout of a CategoryLeaderBoard fragment from
 * its root view, and clears them again on unbind. Construction looks each view up by id and fails
 * if any is missing; unbind nulls the fields and may run only once per binding.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class LeaderBoardActivity$CategoryLeaderBoard_ViewBinding implements Unbinder {
  private LeaderBoardActivity.CategoryLeaderBoard target;

  @UiThread
  public LeaderBoardActivity$CategoryLeaderBoard_ViewBinding(LeaderBoardActivity.CategoryLeaderBoard target,
      View source) {
    this.target = target;

    // The required lookups throw when the id is not in the view tree, and the message names the
    // field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.empty_records = Utils.findRequiredView(source, R.id.empty_records, "field 'empty_records'");
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardActivity.CategoryLeaderBoard target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.empty_records = null;
    target.swipe_refresh = null;
  }
}
