/*
 * Connects CreateAccountActivity to its layout: the four text fields and the profile image are
 * found by id under a root view and assigned to the activity's fields. The profile image and the
 * create button get click listeners that call selectProfileImage and createAccountAction. Both
 * clicked views are kept in fields so unbind can remove their listeners.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  private CreateAccountActivity target;

  private View view2131296578;

  private View view2131296436;

  @UiThread
  public CreateAccountActivity_ViewBinding(CreateAccountActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.email_address = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'email_address'", EditText.class);
    target.confirm_password = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirm_password'", EditText.class);
    // One lookup serves both purposes: the view is cast into the ivProfile field and also receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.ivProfile, "field 'ivProfile' and method 'selectProfileImage'");
    target.ivProfile = Utils.castView(view, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    view2131296578 = view;
    // ButterKnife's debouncing listener keeps a rapid double tap from firing the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProfileImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.createAccountAction, "method 'createAccountAction'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAccountAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAccountActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.password = null;
    target.email_address = null;
    target.confirm_password = null;
    target.ivProfile = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes that capture target.
    view2131296578.setOnClickListener(null);
    view2131296578 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
  }
}
