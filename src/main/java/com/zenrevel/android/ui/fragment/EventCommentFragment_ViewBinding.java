/*
 * Attaches EventCommentFragment's onCommentClick to the btnComment view and detaches it on unbind.
 * There is no window-based constructor, so the caller passes the fragment's root view as source.
 */
package com.zenrevel.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class EventCommentFragment_ViewBinding implements Unbinder {
  private EventCommentFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view2131296830;

  @UiThread
  public EventCommentFragment_ViewBinding(final EventCommentFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnComment, "method 'onCommentClick'");
    view2131296830 = view;
    // Debounced, so near-simultaneous taps do not each call onCommentClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops its captured reference to the fragment.
    view2131296830.setOnClickListener(null);
    view2131296830 = null;
  }
}
