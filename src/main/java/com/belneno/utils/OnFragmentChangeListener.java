package com.belneno.utils;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that hosts the screens: each call shows a fragment in its container.
 */
public interface OnFragmentChangeListener {

	/** Replaces the shown screen and clears the back stack. */
	void onFragmentChange(Fragment fragment);

	/** Replaces the shown screen, which Back brings back. */
	void onFragmentChangeWithBack(Fragment fragment);

	/** Lays the fragment over the shown screen, which Back brings back. */
	void onFragmentChangeWithBackAdd(Fragment fragment);
}
