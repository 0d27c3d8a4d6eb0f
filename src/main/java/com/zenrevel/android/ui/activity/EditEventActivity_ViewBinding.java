/*
 * Attaches an EditEventActivity to its layout. The constructor looks up six views into the
 * activity's fields and wires six clickable views to its handler methods, keeping each clickable
 * view in a field. unbind later clears both sides, so the activity no longer holds the views and
 * the views no longer call into it. The constructor must run before unbind, and unbind may run
 * only once.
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

public class EditEventActivity_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run, which is how unbind detects a second call.
   */
  private EditEventActivity target;

  /**
   * Each of these view fields keeps one clicked view, so unbind can remove its listener without
   * looking the view up again.
   */
  private View view2131296692;

  private View view2131296693;

  private View view2131296706;

  private View view2131296614;

  private View view2131296690;

  private View view2131296691;

  @UiThread
  public EditEventActivity_ViewBinding(EditEventActivity target) {
    // Binds against the window's decor view, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditEventActivity_ViewBinding(final EditEventActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once when the id is missing or the view has another type;
    // the quoted text names the field in that error.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.other_category_name = Utils.findRequiredViewAsType(source, R.id.other_category_name, "field 'other_category_name'", EditText.class);
    target.event_image = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'event_image'", ImageView.class);
    target.event_title = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'event_title'", EditText.class);
    target.event_description = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'event_description'", EditText.class);
    target.event_link = Utils.findRequiredViewAsType(source, R.id.event_link, "field 'event_link'", EditText.class);
    view = Utils.findRequiredView(source, R.id.event_type_standard, "method 'onEventTypeStandardClicked'");
    view2131296692 = view;
    // Each listener only forwards to the activity method; the view passed to doClick is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventTypeStandardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_type_rsvp, "method 'onEventTypeRSVPClicked'");
    view2131296693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventTypeRSVPClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_event_btn, "method 'createEvent'");
    view2131296706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_select, "method 'location_select'");
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location_select();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_start_time, "method 'startTime'");
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_end_time, "method 'endTime'");
    view2131296691 = view;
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
    EditEventActivity target = this.target;
    // A second unbind throws rather than passing silently, because the fields were already nulled
    // by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.other_category_name = null;
    target.event_image = null;
    target.event_title = null;
    target.event_description = null;
    target.event_link = null;

    // Each listener is removed before its field is dropped, so the view can no longer reach the
    // activity's handlers.
    view2131296692.setOnClickListener(null);
    view2131296692 = null;
    view2131296693.setOnClickListener(null);
    view2131296693 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
  }
}
