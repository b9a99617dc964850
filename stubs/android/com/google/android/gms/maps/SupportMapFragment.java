// Stand-in for com.google.android.gms:play-services-maps: the served play-services-maps versions lack
// getMap(), and the real map is drawn by the Google Play services app, a host that is not here; this
// is a plain stand-in that keeps the markers added and the camera position.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A fragment whose view is a plain light panel in place of the map; getMap() gives its GoogleMap. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
        return view;
    }

    /** The map of this fragment, created on first use and the same object afterwards. */
    public GoogleMap getMap() {
        // Never null here, even before onCreateView, while the library's getMap gives null until
        // the map view is ready.
        if (map == null) map = new GoogleMap();
        return map;
    }
}
