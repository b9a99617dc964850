/*
 * Builds the fun screen as a two-tab host from the shared tab helper and sets the toolbar title
 * whenever the screen is resumed.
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
 * Fun (menu 8): the fun list and the fun favourites.
 */
public class ActivityFunTab extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentTabHost tabHost = MainFragmentShopDetail.newTabHost(this);
		// Both tab fragments get null arguments, so each list starts with no extras; the tags keep
		// the two tabs apart in the host.
		tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Fun"), FragmentFun.class, null);
		tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("Favourites"), FragmentFunFavorites.class, null);
		ActivityBrandDetail.setTabLook(tabHost);
		return tabHost;
	}

	@Override
	public void onResume() {
		// The title is set on every resume, so coming back from another screen puts "FUN" back
		// into the host's toolbar.
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("FUN");
	}
}
