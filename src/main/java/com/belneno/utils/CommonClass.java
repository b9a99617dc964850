/*
 * Static helpers that the screens call directly; none keeps state between calls.
 */
package com.belneno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers shared by the screens: network check, keyboard, dialler and mail.
 */
public class CommonClass {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline here, as does a network that is not connected.
		return info != null && info.isConnected();
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the call does nothing.
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Opens the dialler with the number filled in. */
	public static void makeCall(Context context, String phone) {
		// ACTION_DIAL only fills in the dialler; the user still places the call, so no call
		// permission is needed.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Opens a mail app with a new message to the address. */
	public static void sendEmail(Context context, String email) {
		// SENDTO with a mailto address limits the handlers to mail apps.
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
	}
}
