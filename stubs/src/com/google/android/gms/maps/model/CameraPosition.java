// Stand-in for Google Maps' CameraPosition and its Builder. The stand-in map draws nothing, so a
// position keeps only its zoom, which the app reads; target, tilt and bearing are taken and dropped.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final float zoom;

    public CameraPosition(float zoom) {
        this.zoom = zoom;
    }

    public static final class Builder {
        private float zoom;

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            return this;
        }

        public Builder bearing(float bearing) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(zoom);
        }
    }
}
