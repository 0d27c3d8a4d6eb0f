/*
 * Connects a LoginActivity to its layout. The constructor looks up two EditText fields and four
 * clickable views in source and assigns the fields on the target. It gives each clickable view a
 * debounced listener that calls one target method. unbind undoes this once: it nulls the target's
 * fields and removes every listener, and a second call throws. The four view fields are kept so
 * that unbind can reach the views again.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296436;

  private View view2131296616;

  private View view2131296617;

  private View view2131296618;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the activity's decor view as the root, so every id is searched for in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, this lookup throws with a message naming
    // the field, so a layout without these views fails at binding time.
    target.email_address = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'email_address'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.createAccountAction, "method 'createAccountAction'");
    view2131296436 = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has accepted, so a
    // quick double tap runs createAccountAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAccountAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginAction, "method 'loginAction'");
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginFacebookAction, "method 'loginFacebookAction'");
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginFacebookAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginGoogleAction, "method 'loginGoogleAction'");
    view2131296618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginGoogleAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled right after this check, so a second unbind fails here instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email_address = null;
    target.password = null;

    // Removing each listener drops the anonymous class that holds the target, so these views no
    // longer keep the activity reachable.
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
  }
}
