/*
 * Builds the shopping screen as a tab host holding a single Shopping tab, styled like the other
 * tabbed screens, and names the toolbar on resume.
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
 * Shopping (menu 6): the shop list in a tab host like dining and fun have; shop favourites show
 * under Favourites.
 */
public class ShoppingListTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentTabHost tabHost = MainFragmentShopDetail.newTabHost(this);
		// Only this tab is added, so the host shows one indicator and FragmentShopping, given no
		// arguments, fills the screen.
		tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Shopping"), FragmentShopping.class, null);
		ActivityBrandDetail.setTabLook(tabHost);
		return tabHost;
	}

	@Override
	public void onResume() {
		// Setting the title on resume restores "SHOPPING" after another screen has changed it.
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("SHOPPING");
	}
}
