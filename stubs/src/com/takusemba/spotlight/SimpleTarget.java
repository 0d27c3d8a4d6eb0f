// Stand-in for Spotlight's SimpleTarget: the point, radius, title and description of one tip.
package com.takusemba.spotlight;

import android.app.Activity;

public class SimpleTarget {
    final float x;
    final float y;
    final float radius;
    final CharSequence title;
    final CharSequence description;
    final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(Builder builder) {
        x = builder.x;
        y = builder.y;
        radius = builder.radius;
        title = builder.title;
        description = builder.description;
        listener = builder.listener;
    }

    public static class Builder {
        private float x;
        private float y;
        private float radius;
        private CharSequence title;
        private CharSequence description;
        private OnTargetStateChangedListener<SimpleTarget> listener;

        public Builder(Activity context) {
        }

        public Builder setPoint(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setOnSpotlightStartedListener(OnTargetStateChangedListener<SimpleTarget> listener) {
            this.listener = listener;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
