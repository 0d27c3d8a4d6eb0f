/*
 * Checks the stored sign-in state, then collects credentials and hands them to
 * LoginManager.doLogin with a login type. Social providers go through SocialSignInActivity for a
 * result. The request code sent with that call later tells onActivityResult which provider
 * answered and which type to pass.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.zenrevel.android.R;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;

import signin.standin.SocialSignInActivity;

/**
 * The launcher. A signed-in user goes straight to MainActivity; others sign in with e-mail and
 * password, Facebook or Google, or create an account. The intro shows until it is skipped or done.
 */
public class LoginActivity extends MyBaseActivity {

    /**
     * The two codes must differ so onActivityResult can tell the providers apart.
     */
    private static final int REQUEST_FACEBOOK = 3001;
    private static final int REQUEST_GOOGLE = 3002;

    @BindView(R.id.email_address)
    EditText email_address;
    @BindView(R.id.password)
    EditText password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a signed-in user never inflates or binds the login
        // layout; the return keeps the rest of onCreate from running on a finishing activity.
        if (AppUtils.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The intro opens on top of the login screen, which stays underneath for when the intro
        // closes; an unset flag counts as true.
        if (Prefs.getBoolean(PrefsKeys.SHOW_INTRO, true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
    }

    @OnClick(R.id.loginAction)
    public void loginAction() {
        // Only one error shows at a time: an empty email is reported before the password is
        // checked, and nothing is sent until both are non-empty.
        if (email_address.getText().toString().equals("")) {
            email_address.setError("Email address is required.");
        } else if (password.getText().toString().equals("")) {
            password.setError("Password is required.");
        } else {
            JsonObject params = new JsonObject();
            params.addProperty("email", email_address.getText().toString());
            params.addProperty("password", password.getText().toString());
            LoginManager.doLogin(this, LoginManager.Login_Manual, params);
        }
    }

    @OnClick(R.id.loginFacebookAction)
    public void loginFacebookAction() {
        socialSignIn(LoginManager.Login_Facebook, REQUEST_FACEBOOK);
    }

    @OnClick(R.id.loginGoogleAction)
    public void loginGoogleAction() {
        socialSignIn(LoginManager.Login_Google_Plus, REQUEST_GOOGLE);
    }

    @OnClick(R.id.createAccountAction)
    public void createAccountAction() {
        startActivity(new Intent(this, CreateAccountActivity.class));
    }

    private void socialSignIn(String type, int requestCode) {
        Intent intent = new Intent(this, SocialSignInActivity.class);
        intent.putExtra(SocialSignInActivity.EXTRA_PROVIDER, type);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sign-in, a non-OK result or one with no data does nothing; the login type
        // comes from the request code, not from the returned extras.
        if ((requestCode == REQUEST_FACEBOOK || requestCode == REQUEST_GOOGLE) && resultCode == RESULT_OK && data != null) {
            JsonObject params = new JsonObject();
            params.addProperty("social_id", data.getStringExtra(SocialSignInActivity.EXTRA_ID));
            params.addProperty("username", data.getStringExtra(SocialSignInActivity.EXTRA_NAME));
            params.addProperty("email", data.getStringExtra(SocialSignInActivity.EXTRA_EMAIL));
            LoginManager.doLogin(this, requestCode == REQUEST_FACEBOOK ? LoginManager.Login_Facebook : LoginManager.Login_Google_Plus, params);
        }
    }
}
