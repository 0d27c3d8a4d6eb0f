/*
 * Assigns the fragment's loading indicator and no-results text from an inflated layout when
 * ButterKnife.bind(fragment, view) constructs this object. unbind nulls both fields and drops the
 * fragment reference.
 */
package com.zenrevel.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;
import com.wang.avi.AVLoadingIndicatorView;

public class FeaturedEventsFragment_ViewBinding implements Unbinder {
  private FeaturedEventsFragment target;

  @UiThread
  public FeaturedEventsFragment_ViewBinding(FeaturedEventsFragment target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", AVLoadingIndicatorView.class);
    target.no_results = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'no_results'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturedEventsFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.no_results = null;
  }
}
