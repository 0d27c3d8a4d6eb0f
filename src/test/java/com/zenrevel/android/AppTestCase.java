/*
 * Base for Robolectric screen tests: each test gets the application, a fresh BackendFixture and
 * reset dialog state, and the fixture is closed afterwards. Tests start activities, click and read
 * screens through helpers that run pending main-looper work after each step, so views reflect the
 * action before any check. Screen content is read as newline-joined visible text or by finding a
 * text view by its label. Network loss is made by handing the fixture a closed local port through
 * pointIonAt, and goOnline undoes it with the fixture's own port.
 */
package com.zenrevel.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import backend.BackendFixture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public abstract class AppTestCase {

    protected Application app;
    protected BackendFixture backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendFixture(app);
        // Both are static and outlive each test instance, so the dialog flag and any held dialog
        // are reset before every test.
        AppUtils.dialog_status = false;
        AppDialog.getInstance().dialog = null;
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    protected void signIn(String userId) throws Exception {
        backend.signIn(userId);
    }

    /** From here on the app's requests find no server at all, as with no network. */
    protected void goOffline() throws Exception {
        int closed;
        // Port 0 gets a free loopback port from the OS; closing the socket at the end of the try
        // block leaves nothing listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        backend.pointIonAt(closed);
    }

    protected void goOnline() {
        backend.pointIonAt(backend.port);
    }

    /** Runs the main looper for a second, so that answers already on their way are handled. */
    protected static void settle() throws Exception {
        // Fifty rounds of idle plus a 20 ms sleep give background threads about one second to post
        // their results; the last idle handles whatever arrived during the final sleep.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the app asked for last, as the system would. */
    protected Activity startNext() throws Exception {
        // Each getNextStartedActivity call takes one intent off the queue and gives null when the
        // queue is empty, so an activity start must already be queued.
        Intent next = shadowOf(app).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next activity of this type that the app asked for, past any others. */
    protected Intent nextStarted(Class<? extends Activity> type) {
        Intent next = nextStarted();
        // Intents of other types are consumed while skipping, and the loop yields null once the
        // queue is empty.
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        return next;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        assertTrue("timed out waiting for " + what, BackendFixture.waitFor(condition));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone views drop out with their whole subtree. Each visible TextView, buttons
        // and edit fields included, adds its text and a newline in depth-first order, so tests can
        // match consecutive lines.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first TextView (EditText, Button, CheckBox) under root whose text or hint is label. */
    @SuppressWarnings("unchecked")
    protected static <T extends TextView> T find(View root, String label) {
        // Text is matched before hint, by content, so styled text still equals a plain label. The
        // depth-first search ignores visibility and gives null when nothing matches.
        if (root instanceof TextView && (label.contentEquals(((TextView) root).getText())
                || ((TextView) root).getHint() != null && label.contentEquals(((TextView) root).getHint()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static <T extends TextView> T find(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    protected static String screen(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the item labelled label in the list of the dialog that shows last. */
    protected static void chooseItem(String label) {
        Dialog dialog = dialog();
        if (dialog instanceof MaterialDialog) {
            MaterialDialog material = (MaterialDialog) dialog;
            int position = material.getItems().indexOf(label);
            assertTrue(label, position >= 0);
            // The label must be an exact entry of getItems; selection goes through the dialog's
            // own callback with a throwaway view.
            material.onItemSelected(material, new View(material.getContext()), position, label, false);
        } else {
            // Other dialogs are taken as support or framework AlertDialogs, and every row whose
            // toString equals label is clicked.
            ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (label.equals(list.getAdapter().getItem(i).toString())) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        idle();
    }

    protected static String dialogText() {
        Dialog dialog = dialog();
        // Empty text when no dialog exists or the latest one is closed lets waits on dialog text
        // keep polling.
        return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
    }
}
