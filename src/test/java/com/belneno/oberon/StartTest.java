package com.belneno.oberon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.belneno.fragments.FragmentEvents;
import com.belneno.fragments.FragmentOffers;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ScreenTestBase {

	@Test
	public void homeOpensSectionsAndDrawerSwitchesThem() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sections = home.getListView();
		assertEquals(14, count(sections));
		assertEquals("CONTACT US", row(sections, 13).get(0));

		tap(sections, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SubCategory.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));

		SubCategory activity = start(intent);
		assertTrue(shown(activity) instanceof FragmentOffers);
		assertEquals("OFFERS", title(activity));

		click(activity.findViewById(R.id.menuEvents));
		assertTrue(shown(activity) instanceof FragmentEvents);
		assertEquals("EVENTS", title(activity));
		int selected = activity.getResources().getColor(R.color.menu_txt_selected_color);
		assertEquals(selected, ((android.widget.TextView) activity.findViewById(R.id.textViewMenuEvents)).getCurrentTextColor());
		assertTrue(((android.widget.TextView) activity.findViewById(R.id.textViewMenuOffers)).getCurrentTextColor() != selected);
		assertTrue(activity.findViewById(R.id.menuOffers).getBackground() instanceof ColorDrawable);

		click(activity.findViewById(R.id.menuHome));
		assertTrue(activity.isFinishing());
	}
}
