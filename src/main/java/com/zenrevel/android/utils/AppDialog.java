/*
 * Keeps one process-wide progress dialog so any screen can show a spinner the user cannot cancel
 * and close it later from anywhere. getInstance lazily builds the single holder. showDialog builds
 * a new dialog only when none is showing, so repeated calls don't stack spinners, and
 * dismissDialog closes whichever dialog is held.
 */
package com.zenrevel.android.utils;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class AppDialog {

    private static AppDialog INSTANCE = null;
    /**
     * Last dialog built by showDialog; both the showing check and dismissDialog read it.
     */
    public MaterialDialog dialog;

    private static synchronized void createInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppDialog();
        }
    }

    /**
     * The unlocked null check is a fast path; createInstance checks again under the class lock, so
     * only one instance is ever assigned.
     */
    public static AppDialog getInstance() {

        if (INSTANCE == null) {
            createInstance();
        }
        return INSTANCE;
    }

    public void showDialog(Context context, String msg) {
        // Callers must pass an Activity because the context is cast to one; a finishing Activity
        // is skipped, since a dialog cannot attach to it.
        if (context != null && (!((Activity) context).isFinishing())) {
            if (dialog == null || !dialog.isShowing()) {

                this.dialog = new MaterialDialog.Builder(context)
                        .content(msg)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .show();
            }
        }
    }

    public void showDialog(Context context) {
        if (context != null && (!((Activity) context).isFinishing())) {
            if (dialog == null || !dialog.isShowing()) {

                this.dialog = new MaterialDialog.Builder(context)
                        .content("Please wait ...")
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .show();
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
