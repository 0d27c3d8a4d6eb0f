/*
 * Binds RSVPCheckInActivity's email, name, age and guest text fields and its gender radio group to
 * views by id, and clears all five on unbind.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class RSVPCheckInActivity_ViewBinding implements Unbinder {
  private RSVPCheckInActivity target;

  @UiThread
  public RSVPCheckInActivity_ViewBinding(RSVPCheckInActivity target) {
    // Looks views up from the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RSVPCheckInActivity_ViewBinding(RSVPCheckInActivity target, View source) {
    this.target = target;

    // Each lookup throws on a missing id or a wrong type, so the layout must hold all five views;
    // binding stops at the first failure.
    target.email_address = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'email_address'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", EditText.class);
    target.guest = Utils.findRequiredViewAsType(source, R.id.guest, "field 'guest'", EditText.class);
    target.group_gender = Utils.findRequiredViewAsType(source, R.id.group_gender, "field 'group_gender'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RSVPCheckInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity must not touch them after
    // unbind.
    target.email_address = null;
    target.name = null;
    target.age = null;
    target.guest = null;
    target.group_gender = null;
  }
}
