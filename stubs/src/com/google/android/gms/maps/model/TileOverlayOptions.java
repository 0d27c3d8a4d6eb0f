// Stand-in for Google Maps' TileOverlayOptions. The stand-in map draws no tiles, so the tile
// provider is not kept.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }
}
