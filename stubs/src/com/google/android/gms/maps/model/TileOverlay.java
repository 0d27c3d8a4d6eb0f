// Stand-in for Google Maps' TileOverlay: an overlay added to the stand-in GoogleMap, which draws
// no tiles.
package com.google.android.gms.maps.model;

public final class TileOverlay {
}
