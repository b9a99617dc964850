// Stand-in for com.google.android.gms:play-services-maps: the served play-services-maps versions lack
// getMap(), and the real map is drawn by the Google Play services app, a host that is not here; this
// is a plain stand-in that keeps the markers added and the camera position.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Skips the library's check that the maps library was initialised first.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
