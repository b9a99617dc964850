/*
 * Walks from the home list into SubCategory and through its drawer: Offers opened from a home row,
 * then Events and Services, a service detail pushed and popped with the home button, the drawer
 * opened by a second home press, and the screen left through the Home entry. highlighted finds the
 * drawer rows whose label carries the selected colour, so each switch can also check that exactly
 * one row is marked.
 */
package com.belneno.oberon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.fragments.FragmentEvents;
import com.belneno.fragments.FragmentOffers;
import com.belneno.fragments.FragmentServices;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class StartTest extends ScreenTestBase {

	@Test
	public void homeOpensSectionsAndDrawerSwitchesThem() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sections = home.getListView();
		// Fourteen rows, with CONTACT US last at position 13.
		assertEquals(14, count(sections));
		assertEquals("CONTACT US", row(sections, 13).get(0));

		tap(sections, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SubCategory.class.getName(), intent.getComponent().getClassName());
		// Here list position 1 carries section id 2, so positions and ids are not the same
		// numbers.
		assertEquals(2, intent.getIntExtra("id", 0));

		// Robolectric does not launch the recorded intent, so it is replayed into a fresh
		// SubCategory.
		SubCategory activity = start(intent);
		assertTrue(shown(activity) instanceof FragmentOffers);
		assertEquals("OFFERS", title(activity));
		assertEquals(Arrays.asList("Offers"), highlighted(activity));

		click(activity.findViewById(R.id.menuEvents));
		assertTrue(shown(activity) instanceof FragmentEvents);
		assertEquals("EVENTS", title(activity));
		assertEquals(Arrays.asList("Events"), highlighted(activity));

		click(activity.findViewById(R.id.menuServices));
		tap((AbsListView) activity.findViewById(R.id.listViewServices), 1);
		// One back-stack entry means the detail was pushed over the Services list rather than
		// replacing it.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		// The first home press pops the detail; the second, with nothing to pop, opens the drawer.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		idle();
		assertTrue(shown(activity) instanceof FragmentServices);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.my_drawer_layout);
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// Advancing looper time past the opening animation and then calling computeScroll lets the
		// drawer finish settling, so isDrawerOpen reports true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		idle();
		assertTrue(drawer.isDrawerOpen(Gravity.START));

		click(activity.findViewById(R.id.menuHome));
		// Home closes SubCategory instead of starting another screen.
		assertTrue(activity.isFinishing());
	}

	/** The labels of the drawer rows drawn in the selected colour. */
	static List<String> highlighted(SubCategory activity) {
		int selected = activity.getResources().getColor(R.color.menu_txt_selected_color);
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.menuHome).getParent();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Each drawer row is taken to be a ViewGroup whose child 1 is its label; children that
			// are not ViewGroups are skipped.
			if (row instanceof ViewGroup && ((TextView) ((ViewGroup) row).getChildAt(1)).getCurrentTextColor() == selected) {
				labels.add(text(((ViewGroup) row).getChildAt(1)));
			}
		}
		return labels;
	}
}
