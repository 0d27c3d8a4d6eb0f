/*
 * Shows one-time Spotlight tips over a view, each gated by a boolean preference whose key is a
 * string resource. Callers get the single instance through getInstance. showSingleTip reads the
 * flag (true when absent) and clears it before highlighting the view's centre, so each tip is
 * shown once. On later calls it goes straight to the listener's onEnded with a null target.
 * showTips only reads the flag and never changes it.
 */
package com.zenrevel.android.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;

public class SpotLightTips {
    public static final long hint_animation_duration = 500;
    public static final float small_radius = 100;
    private static final float default_radius = 160;
    public static final float radius_large = 240;
    /**
     * Created on the first getInstance call.
     */
    private static SpotLightTips INSTANCE;

    private synchronized static void createInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SpotLightTips();
        }
    }

    /**
     * The quick unlocked check skips locking once the instance exists, and createInstance checks
     * again under the lock.
     */
    public static SpotLightTips getInstance() {
        if (INSTANCE == null) createInstance();
        return INSTANCE;
    }

    public boolean showTips(Context context, @StringRes int id) {
        // A key that was never stored counts as true, so a tip that has not been seen reports that
        // it should show.
        return Prefs.getBoolean(context.getString(id), true);
    }

    public void showSingleTip(AppCompatActivity context, @StringRes int id, @StringRes int labelId, @StringRes int descId, final View view, OnTargetStateChangedListener<SimpleTarget> listener) {
        // Uses the 160 radius.
        showSingleTip(context, id, labelId, descId, view, default_radius, listener);
    }

    public void showSingleTip(AppCompatActivity context, @StringRes int id, @StringRes int labelId, @StringRes int descId, final View view, float radius, OnTargetStateChangedListener<SimpleTarget> listener) {
        // When the flag is already false, no spotlight is built and onEnded(null) lets a caller
        // that chains tips move on.
        boolean result = Prefs.getBoolean(context.getString(id), true);
        if (result) {
            // The flag is cleared before the spotlight is built, so the tip does not repeat even
            // if showing it is interrupted.
            Prefs.putBoolean(context.getString(id), false);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // This is the view's centre in window coordinates: a 200x100 view at (40, 300) gives
            // the point (140, 350).
            float x = location[0] + view.getWidth() / 2f;
            float y = location[1] + view.getHeight() / 2f;
            // make a target
            SimpleTarget target = new SimpleTarget.Builder(context)
                    .setPoint(x, y)
                    .setRadius(radius)
                    .setTitle(context.getString(labelId))
                    .setDescription(context.getString(descId))
                    .setOnSpotlightStartedListener(listener)
                    .build();
            // start spotlight
            Spotlight.with(context)
                    .setDuration(hint_animation_duration)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(target)
                    .start();
        } else listener.onEnded(null);
    }

}
