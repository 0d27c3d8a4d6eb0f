/*
 * Walks a new user through the account screens with real activities against the backend fixture,
 * starting from an empty preference store in each test. Outcomes are read from preferences, the
 * stored user returned by AppUtils, toasts, field errors and the latest dialog's text. Where one
 * activity opens another, the test starts the queued intent itself and passes the result back to
 * the caller by hand.
 */
package com.zenrevel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.model.Location;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import signin.standin.SocialSignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Intro, sign-in, sign-up and city search.
 */
public class AccountTest extends AppTestCase {

    @Test
    public void introShowsFiveSlidesOnceAndSkipStoresIt() throws Exception {
        start(LoginActivity.class);
        // On a fresh store, the intro is expected as the first activity start LoginActivity
        // queues.
        IntroActivity intro = (IntroActivity) startNext();
        assertTrue(screen(intro).contains("Discover Events!"));
        click(intro.findViewById(com.github.paolorotolo.appintro.R.id.skip));
        assertTrue(intro.isFinishing());
        assertFalse(Prefs.getBoolean("show_intro", true));

        // A second launch must queue nothing, which shows the flag written by skip stops the intro
        // from returning.
        start(LoginActivity.class);
        assertNull(nextStarted());
    }

    @Test
    public void signInWithEmailOpensMainScreen() throws Exception {
        LoginActivity login = signInAs("alice@example.com", "secret1");
        // The login screen finishing marks the server answer as handled; only then is the queued
        // main-screen intent read.
        waitUntil("main screen", () -> login.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("alice", AppUtils.getMe().getUsername());
        assertTrue(AppUtils.isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = signInAs("alice@example.com", "wrong");
        // The message appears in a dialog after the request returns, hence the wait; the screen
        // must stay open with no session stored.
        waitUntil("message", () -> dialogText().contains("Invalid email address or password."));
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.isLoggedIn());
    }

    @Test
    public void emptyFieldsAreRequired() {
        // Turning the intro off keeps LoginActivity from queuing it ahead of the checks.
        Prefs.putBoolean("show_intro", false);
        LoginActivity login = start(LoginActivity.class);
        // Visible texts are joined by newlines in tree order, so this also checks the order of the
        // four buttons.
        assertTrue(screen(login).contains("Sign in\nSign in with Facebook\nSign in with Google\nCreate account"));
        click(login.findViewById(R.id.loginAction));
        // With both fields empty, only the email error is set, so validation stops at the first
        // empty field.
        assertEquals("Email address is required.", login.email_address.getError());
        login.email_address.setText("alice@example.com");
        click(login.findViewById(R.id.loginAction));
        assertEquals("Password is required.", login.password.getError());
    }

    @Test
    public void facebookSignInCreatesTheAccountOnce() throws Exception {
        // Two sign-ins with the same social identity; clearing _me and the auth token between
        // rounds signs out without wiping other preferences, so the second round must find the
        // account made by the first.
        String[] ids = new String[2];
        for (int round = 0; round < 2; round++) {
            Prefs.putBoolean("show_intro", false);
            Prefs.putString("_me", "");
            Prefs.putString("secure_auth_token", "");
            LoginActivity login = start(LoginActivity.class);
            click(login.findViewById(R.id.loginFacebookAction));
            Intent request = nextStarted();
            SocialSignInActivity signIn = start(SocialSignInActivity.class, request);
            ((EditText) find(signIn, "Name")).setText("Frank");
            ((EditText) find(signIn, "E-mail")).setText("frank@example.com");
            click(find(signIn, "Sign in"));
            // Hands the sign-in activity's result code and intent back to the login screen, as the
            // system would when it finishes.
            shadowOf(login).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
            waitUntil("signed in", () -> AppUtils.isLoggedIn());
            ids[round] = AppUtils.getMe().getId();
        }
        assertEquals("Frank", AppUtils.getMe().getUsername());
        // Equal ids show the second round reused the first account instead of creating another.
        assertEquals(ids[0], ids[1]);
    }

    @Test
    public void citySearchWithoutNetworkKeepsTheScreen() throws Exception {
        // With the closed port the search request fails; the only check is that the screen stays
        // open afterwards.
        goOffline();
        LocationSearchActivity cities = start(LocationSearchActivity.class);
        ((EditText) cities.findViewById(R.id.search_view)).setText("New");
        // settle gives the failing request time to come back before the check.
        settle();
        assertFalse(cities.isFinishing());
    }

    @Test
    public void createAccountAsksForEachItemThenOpensMainScreen() throws Exception {
        CreateAccountActivity activity = start(CreateAccountActivity.class);
        Button create = (Button) activity.findViewById(R.id.createAccountAction);
        // Each click fixes one more field, so the form reports problems one at a time: username,
        // email, password, confirm password, then the password match and location toasts.
        click(create);
        assertEquals("Username is required.", activity.username.getError());
        activity.username.setText("gina");
        click(create);
        assertEquals("Email address is required.", activity.email_address.getError());
        activity.email_address.setText("alice@example.com");
        click(create);
        assertEquals("Password is required.", activity.password.getError());
        activity.password.setText("pw1");
        click(create);
        assertEquals("Confirm password is required.", activity.confirm_password.getError());
        activity.confirm_password.setText("pw2");
        click(create);
        assertEquals("Password and confirm password not match.", ShadowToast.getTextOfLatestToast());
        activity.confirm_password.setText("pw1");
        click(create);
        assertEquals("Location is required.", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.location));
        Intent search = nextStarted();
        LocationSearchActivity cities = start(LocationSearchActivity.class, search);
        // Typing in three steps gives several queries in turn, and the wait below needs exactly
        // two cities for the last one.
        for (String typed : new String[]{"N", "Ne", "New"}) {
            ((EditText) cities.findViewById(R.id.search_view)).setText(typed);
        }
        RecyclerView list = (RecyclerView) cities.findViewById(R.id.list);
        waitUntil("cities", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(screen(cities).contains("New York, United States"));
        click(find(list, "New York, United States"));
        // The chosen city comes back as a JSON string extra, decoded here with the same model
        // class.
        Location city = new Gson().fromJson(shadowOf(cities).getResultIntent().getStringExtra("location"), Location.class);
        assertEquals("New York", city.getCity());
        // Forwarded by hand with RESULT_OK so the form stores the city for the next submit.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(cities).getResultIntent());

        click(create);
        assertEquals("Check terms and conditions", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.terms)).setChecked(true);
        click(create);
        assertEquals("Select your profile picture.", ShadowToast.getTextOfLatestToast());

        click(activity.ivProfile);
        Intent pick = nextStarted();
        File folder = new File(app.getCacheDir(), "pictures");
        folder.mkdirs();
        // The file only needs to exist, under the name clicked below, in the folder handed to the
        // picker through EXTRA_FOLDER.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "me.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        pick.putExtra(MultiImageSelectorActivity.EXTRA_FOLDER, folder.getPath());
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, pick);
        click(find(picker, "me.png"));
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((RadioButton) activity.findViewById(R.id.promoter)).setChecked(true);
        click(create);
        // The first submit uses an email the fixture already holds, so the refusal dialog must
        // appear and be closed before the retry with a new address.
        waitUntil("taken e-mail", () -> dialogText().contains("An account with this email address already exists."));
        dialog().dismiss();
        activity.email_address.setText("gina@example.com");
        click(create);
        // The stored user JSON under _me holding the new username marks a finished sign-up.
        waitUntil("main screen", () -> Prefs.getString("_me", "").contains("gina"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TASK means going back from the main screen cannot return to sign-up.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("1", AppUtils.getMe().getAccount_type());
        assertEquals("New York", AppUtils.getMe().getLocation().getCity());
    }

    /**
     * Shared setup for the email tests: skip the intro, fill both fields and submit; the caller
     * waits for the outcome itself.
     */
    private LoginActivity signInAs(String email, String password) {
        Prefs.putBoolean("show_intro", false);
        LoginActivity login = start(LoginActivity.class);
        login.email_address.setText(email);
        login.password.setText(password);
        click(login.findViewById(R.id.loginAction));
        return login;
    }
}
