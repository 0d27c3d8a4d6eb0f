// Stand-in for Spotlight's OnTargetStateChangedListener (Spotlight is not served by Maven Central).
package com.takusemba.spotlight;

public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);

    void onEnded(T target);
}
