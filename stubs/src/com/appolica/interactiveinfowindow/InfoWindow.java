// Stand-in for interactive-info-window's InfoWindow (not served by Maven Central): the fragment
// shown for a marker; the stand-in map places nothing, so marker and offsets are not kept.
package com.appolica.interactiveinfowindow;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.Marker;

public class InfoWindow {
    private final Fragment windowFragment;

    public InfoWindow(Marker marker, MarkerSpecification markerSpec, Fragment windowFragment) {
        this.windowFragment = windowFragment;
    }

    public Fragment getWindowFragment() {
        return windowFragment;
    }

    public static class MarkerSpecification {
        public MarkerSpecification(int offsetX, int offsetY) {
        }
    }
}
