/*
 * Connects CreateEventActivity to its layout. It takes the image, the four text fields and the
 * list from a root view and assigns them to the activity's fields. It also attaches click
 * listeners to six views: two event-type buttons, the create button, the location picker and the
 * start and end time fields. Each listener calls the matching activity method with no arguments.
 * Every clicked view is kept in its own field so unbind can detach it.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class CreateEventActivity_ViewBinding implements Unbinder {
  private CreateEventActivity target;

  private View view2131296495;

  private View view2131296493;

  private View view2131296437;

  private View view2131296614;

  private View view2131296490;

  private View view2131296483;

  @UiThread
  public CreateEventActivity_ViewBinding(CreateEventActivity target) {
    // Searches from the window's decor view, so the activity must have set its content view before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateEventActivity_ViewBinding(final CreateEventActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or the view has a different type, so the
    // layout must contain all six views with these types.
    target.event_image = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'event_image'", ImageView.class);
    target.event_title = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'event_title'", EditText.class);
    target.event_description = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'event_description'", EditText.class);
    target.other_category_name = Utils.findRequiredViewAsType(source, R.id.other_category_name, "field 'other_category_name'", EditText.class);
    target.event_link = Utils.findRequiredViewAsType(source, R.id.event_link, "field 'event_link'", EditText.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    // These views only receive clicks and are not stored on the activity; the description strings
    // name the target method so a failed lookup can report it.
    view = Utils.findRequiredView(source, R.id.event_type_standard, "method 'onEventTypeStandardClicked'");
    view2131296495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventTypeStandardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_type_rsvp, "method 'onEventTypeRSVPClicked'");
    view2131296493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventTypeRSVPClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_event_btn, "method 'createEvent'");
    view2131296437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createEvent();
      }
    });
    // The location picker and the two time fields work like buttons here: tapping them runs
    // location_select, startTime or endTime on the activity.
    view = Utils.findRequiredView(source, R.id.location_select, "method 'location_select'");
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location_select();
      }
    });
    // The start and end time fields share one pattern and differ only in id and handler, so a new
    // clickable view needs its own field, lookup, listener and unbind step.
    view = Utils.findRequiredView(source, R.id.event_start_time, "method 'startTime'");
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_end_time, "method 'endTime'");
    view2131296483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventActivity target = this.target;
    // A second unbind call throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.event_image = null;
    target.event_title = null;
    target.event_description = null;
    target.other_category_name = null;
    target.event_link = null;
    target.list = null;

    // Every stored view has its listener removed and its reference cleared, so none of the
    // handlers can reach the activity after unbinding.
    view2131296495.setOnClickListener(null);
    view2131296495 = null;
    view2131296493.setOnClickListener(null);
    view2131296493 = null;
    view2131296437.setOnClickListener(null);
    view2131296437 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
  }
}
