/*
 * Reads a cached location once, in the constructor, trying GPS before the network provider.
 * Nothing is requested or refreshed later, so the getters only ever return that one snapshot.
 */
package com.zenrevel.android.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from GPS or else the network. canGetLocation is false when
 * neither provider is on; the coordinates are then 0.
 */
public class GPSTracker {

    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The loop stops at the first enabled provider that has a cached fix. If GPS is on but has
        // none, the network provider is tried next.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // This is set as soon as a provider is on, before any fix is known, so it can be
                // true while both coordinates stay 0.
                canGetLocation = true;
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        break;
                    }
                } catch (SecurityException e) {
                    // A refused location permission is logged, and the loop goes on to the next
                    // provider.
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
