// Stand-in for Spotlight's SimpleTarget: the title and description of one tip. The stand-in's
// overlay covers the whole screen, so the point and radius are not kept.
package com.takusemba.spotlight;

import android.app.Activity;

public class SimpleTarget {
    final CharSequence title;
    final CharSequence description;
    final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(Builder builder) {
        title = builder.title;
        description = builder.description;
        listener = builder.listener;
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence description;
        private OnTargetStateChangedListener<SimpleTarget> listener;

        public Builder(Activity context) {
        }

        /**
         * In Spotlight the point centres the highlighted circle and the radius sets its size; both
         * calls here return without effect.
         */
        public Builder setPoint(float x, float y) {
            return this;
        }

        public Builder setRadius(float radius) {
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
