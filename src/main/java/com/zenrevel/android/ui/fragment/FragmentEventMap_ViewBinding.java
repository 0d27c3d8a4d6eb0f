/*
 * Generated ButterKnife binding for FragmentEventMap. It fills ten of that fragment's view fields
 * from the given root by id and sets them back to null on unbind.
 */
package com.zenrevel.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class FragmentEventMap_ViewBinding implements Unbinder {
  private FragmentEventMap target;

  @UiThread
  public FragmentEventMap_ViewBinding(FragmentEventMap target, View source) {
    this.target = target;

    // Fields set through findRequiredView are assigned the plain View, while those set through
    // findRequiredViewAsType are cast to ImageView or TextView. In both cases a missing id throws
    // an exception naming the field.
    target.calendar_view_close = Utils.findRequiredView(source, R.id.calendar_view_close, "field 'calendar_view_close'");
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.weather_icon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weather_icon'", ImageView.class);
    target.bookmark_city = Utils.findRequiredViewAsType(source, R.id.bookmark_city, "field 'bookmark_city'", ImageView.class);
    target.location_selection = Utils.findRequiredViewAsType(source, R.id.location_selection, "field 'location_selection'", TextView.class);
    target.saved_cities = Utils.findRequiredView(source, R.id.saved_cities, "field 'saved_cities'");
    target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.weather_info = Utils.findRequiredView(source, R.id.weather_info, "field 'weather_info'");
    target.date_today = Utils.findRequiredViewAsType(source, R.id.date_today, "field 'date_today'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentEventMap target = this.target;
    // The binding can be used once; after the first unbind, target is null and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment keeps no references to
    // the views after unbind.
    target.calendar_view_close = null;
    target.indicator = null;
    target.weather_icon = null;
    target.bookmark_city = null;
    target.location_selection = null;
    target.saved_cities = null;
    target.temp = null;
    target.text = null;
    target.weather_info = null;
    target.date_today = null;
  }
}
