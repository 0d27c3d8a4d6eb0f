// Stand-in for Spotlight (not served by Maven Central): start() lays a dimmed overlay with each
// target's title and description over the activity, one target at a time; a tap ends the target
// (its listener's onEnded) and shows the next.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedList;

public class Spotlight {
    private final Activity activity;
    private final LinkedList<SimpleTarget> targets = new LinkedList<>();

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /**
     * Spotlight animates its overlay with this duration and the interpolator below; here both are
     * ignored, so each overlay appears and goes at once.
     */
    public Spotlight setDuration(long duration) {
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator interpolator) {
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    public void start() {
        showNext((ViewGroup) activity.getWindow().getDecorView());
    }

    private void showNext(final ViewGroup decor) {
        if (targets.isEmpty()) {
            return;
        }
        final SimpleTarget target = targets.removeFirst();
        final LinearLayout overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        // The dim covers the whole screen, with no cleared circle around the target as Spotlight
        // draws.
        overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
        overlay.addView(text(target.title, 22));
        overlay.addView(text(target.description, 16));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                if (target.listener != null) target.listener.onEnded(target);
                showNext(decor);
            }
        });
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (target.listener != null) target.listener.onStarted(target);
    }

    private TextView text(CharSequence value, int size) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        return view;
    }
}
