// Stand-in for interactive-info-window's InfoWindowManager: toggle shows an InfoWindow's fragment
// in the map fragment's window container, or hides the one that is showing, and tells the
// WindowShowListener as the real one does.
package com.appolica.interactiveinfowindow;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

/**
 * Shows and hides at once with commitNow: the animated flag is ignored and setHideOnFling keeps
 * nothing, where the library animates windows and can hide them when the map is flung.
 */
public class InfoWindowManager {
    public interface WindowShowListener {
        void onWindowShowStarted(@NonNull InfoWindow infoWindow);

        void onWindowShown(@NonNull InfoWindow infoWindow);

        void onWindowHideStarted(@NonNull InfoWindow infoWindow);

        void onWindowHidden(@NonNull InfoWindow infoWindow);
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    private InfoWindow current;
    private WindowShowListener listener;

    public InfoWindowManager(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setHideOnFling(boolean hideOnFling) {
    }

    public void setWindowShowListener(WindowShowListener listener) {
        this.listener = listener;
    }

    public void toggle(@NonNull InfoWindow infoWindow, boolean animated) {
        if (current == infoWindow) {
            hide(infoWindow);
        } else {
            if (current != null) {
                hide(current);
            }
            show(infoWindow);
        }
    }

    private void show(InfoWindow infoWindow) {
        if (listener != null) listener.onWindowShowStarted(infoWindow);
        fragmentManager.beginTransaction().replace(containerId, infoWindow.getWindowFragment()).commitNow();
        current = infoWindow;
        if (listener != null) listener.onWindowShown(infoWindow);
    }

    private void hide(InfoWindow infoWindow) {
        if (listener != null) listener.onWindowHideStarted(infoWindow);
        fragmentManager.beginTransaction().remove(infoWindow.getWindowFragment()).commitNow();
        current = null;
        if (listener != null) listener.onWindowHidden(infoWindow);
    }
}
