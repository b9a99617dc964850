// Stand-in for com.google.android.gms:play-services-maps: the served play-services-maps versions lack
// getMap(), and the real map is drawn by the Google Play services app, a host that is not here; this
// is a plain stand-in that keeps the markers added and the camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Needs no initialisation; the library's factory throws until maps are initialised.
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
