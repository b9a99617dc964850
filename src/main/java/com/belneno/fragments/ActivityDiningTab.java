/*
 * Builds the dining screen as a two-tab host from the shared tab helper, then sets the toolbar
 * title each time the screen is resumed.
 */
package com.belneno.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneno.oberon.R;

/**
 * Dining (menu 7): the dining list and the dining favourites.
 */
public class ActivityDiningTab extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentTabHost tabHost = MainFragmentShopDetail.newTabHost(this);
		// Both tab fragments get null arguments, so each list starts with no extras; the "Tab1"
		// and "Tab2" tags tell the tabs apart inside the host.
		tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Dining"), FragmentDining.class, null);
		tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("Favourites"), FragmentDiningFavourites.class, null);
		ActivityBrandDetail.setTabLook(tabHost);
		return tabHost;
	}

	@Override
	public void onResume() {
		// The title view lives in the host activity, so this relies on that activity's layout
		// having toolbar_title.
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("DINING");
	}
}
