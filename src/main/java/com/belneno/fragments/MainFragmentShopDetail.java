/*
 * Shows one place's detail as two tabs fed the same arguments, and provides the tab-host builder
 * that the other tabbed screens share.
 */
package com.belneno.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belneno.oberon.R;

/**
 * The detail of one shop, dining or fun place in two tabs: "Overview" (ActivityShopDetail) and
 * "Offers" (FragmentOffersDetailPage), both given this fragment's arguments as they are.
 */
public class MainFragmentShopDetail extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentTabHost tabHost = newTabHost(this);
		// Both tabs receive the same Bundle from getArguments, so whatever the caller put in
		// reaches both Overview and Offers.
		tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Overview"), ActivityShopDetail.class, getArguments());
		tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("Offers"), FragmentOffersDetailPage.class, getArguments());
		ActivityBrandDetail.setTabLook(tabHost);
		return tabHost;
	}

	/**
	 * Makes a tab host in code for the tabbed screens, its tab fragments kept by the host's child
	 * fragment manager.
	 */
	static FragmentTabHost newTabHost(Fragment host) {
		// The host is built in code, so no layout is inflated; the child fragment manager ties the
		// tab fragments to the host fragment's lifecycle.
		FragmentTabHost tabHost = new FragmentTabHost(host.getActivity());
		tabHost.setup(host.getActivity(), host.getChildFragmentManager(), R.layout.activity_shoppinglist_tab);
		// Turns off the strip drawn under the row of tabs.
		tabHost.getTabWidget().setStripEnabled(false);
		return tabHost;
	}
}
