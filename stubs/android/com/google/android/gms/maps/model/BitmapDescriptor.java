// Stand-in for com.google.android.gms:play-services-maps: the served play-services-maps versions lack
// getMap(), and the real map is drawn by the Google Play services app, a host that is not here; this
// is a plain stand-in that keeps the markers added and the camera position.
package com.google.android.gms.maps.model;

/** A marker icon; here it only keeps the drawable resource id it was made from. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Not in the library's BitmapDescriptor, which gives no resource id back.
     */
    public int getResourceId() {
        return resourceId;
    }
}
