/*
 * Drives the contact section (section 14) under Robolectric: first the feedback form's checks in
 * order, then the call, mail and map links. Each check is triggered by filling one field and
 * pressing submit, since the fields keep their earlier values.
 */
package com.belneno.oberon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the screen through ScreenTestBase's openSection, click, shown and nextStartedActivity
 * helpers.
 */
public class ContactTest extends ScreenTestBase {

	/**
	 * Sets one field and presses submit, then checks the latest toast unless toast is null; null
	 * skips the check for a submit that is expected to succeed.
	 */
	static void submit(SubCategory activity, int field, String value, String toast) {
		((EditText) activity.findViewById(field)).setText(value);
		click(activity.findViewById(R.id.buttonSubmitContactUs));
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void feedbackFormRefusesEachBadFieldInOrderThenMailsTheForm() {
		SubCategory activity = openSection(14);
		// Each field keeps its text, so every step leaves the earlier fields valid and moves the
		// checks on to the next field.
		submit(activity, R.id.editTextNameContactUs, "", "Enter Name...");
		submit(activity, R.id.editTextNameContactUs, "Ann", "Enter Valid Email ID...");
		// An address with no dot after the @ is still refused.
		submit(activity, R.id.editTextEmailContactUs, "ann@mail", "Enter Valid Email ID...");
		submit(activity, R.id.editTextEmailContactUs, "ann@mail.com", "Enter Valid Phone Number...");
		// Nine digits are refused, while the ten digits of the next step pass.
		submit(activity, R.id.editTextPhoneContactUS, "044123450", "Enter Valid Phone Number...");
		submit(activity, R.id.editTextPhoneContactUS, "0441234501", "Enter Any Comments...");
		// None of the refused submits may have started an activity.
		assertNull(nextStartedActivity());
		submit(activity, R.id.editTextCommentContactUs, "Great mall", null);
		// A valid form opens a chooser that wraps an ACTION_SEND of type message/rfc822; its body
		// lists the name, email and phone, then a blank line, then the comment.
		Intent chooser = nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("info@cityplaza.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Name: Ann\nEmail: ann@mail.com\nPhone: 0441234501\n\nGreat mall", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void callMailAndMapReachTheVenue() {
		SubCategory activity = openSection(14);
		click(activity.findViewById(R.id.layoutCallContactUs));
		Intent dial = nextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
		click(activity.findViewById(R.id.layoutMailToContactUs));
		Intent mail = nextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@cityplaza.example", mail.getDataString());

		// The map sits inside the shown fragment, so it is found through that fragment's child
		// fragment manager.
		GoogleMap map = ((SupportMapFragment) shown(activity).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals("City Plaza", map.getMarkers().get(0).getTitle());
		assertEquals(10.0144, map.getMarkers().get(0).getPosition().latitude, 0);
		assertEquals(76.3122, map.getMarkers().get(0).getPosition().longitude, 0);
		// The camera is centred on the single marker at zoom 15.
		assertEquals(map.getMarkers().get(0).getPosition(), map.getCameraPosition().target);
		assertEquals(15, map.getCameraPosition().zoom, 0);
	}
}
