// Stand-in for interactive-info-window's MapInfoWindowFragment: it holds the stand-in GoogleMap,
// hands it to getMapAsync callbacks once its view exists, and gives its InfoWindowManager a
// container for info windows. No map is drawn.
package com.appolica.interactiveinfowindow.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapInfoWindowFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final int windowContainerId = View.generateViewId();
    private InfoWindowManager infoWindowManager;

    public InfoWindowManager infoWindowManager() {
        if (infoWindowManager == null) {
            infoWindowManager = new InfoWindowManager(getChildFragmentManager(), windowContainerId);
        }
        return infoWindowManager;
    }

    /**
     * Only the info window container is laid out; the library's fragment also holds a Google map
     * view beneath it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout windowContainer = new FrameLayout(inflater.getContext());
        windowContainer.setId(windowContainerId);
        root.addView(windowContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public GoogleMap getMap() {
        return map;
    }
}
