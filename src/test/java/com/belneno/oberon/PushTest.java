/*
 * Tests for opening SubCategory through push with a category and an item id, checking which detail
 * or list it shows. assertPlace and awaitList wait for the loaded content before asserting. The
 * tests cover a place stored only once, failed loads and unknown ids that leave details empty, a
 * screen left before its load ends, and a category with no screen.
 */
package com.belneno.oberon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.belneno.fragments.ActivityEventDetail;
import com.belneno.fragments.ActivityImageGallery;
import com.belneno.fragments.ActivityNewsDetail;
import com.belneno.fragments.ActivityShopDetail;
import com.belneno.fragments.ActivityVideoGallery;
import com.belneno.fragments.FragmentMovies;
import com.belneno.fragments.FragmentOffers;
import com.belneno.fragments.FragmentServices;
import com.belneno.fragments.MainFragmentShopDetail;
import com.belneno.utils.DataBaseManage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;

public class PushTest extends ScreenTestBase {

	/**
	 * shown holds the title, the phone, then the four opening times. Waiting on the phone view
	 * first ensures the detail has loaded before the title and times are read.
	 */
	static void assertPlace(SubCategory activity, Fragment detail, String... shown) throws Exception {
		assertEquals(shown[1], await(detail, R.id.textViewPhoneShopDetailPage));
		assertEquals(shown[0], title(activity));
		int[] times = { R.id.textViewShopDetailTimeFirst, R.id.textViewShopDetailTimeSecond,
				R.id.textViewShopDetailTimeThree, R.id.textViewShopDetailTimeFour };
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i + 2], text(detail.getView().findViewById(times[i])));
		}
	}

	/**
	 * Waits only for a non-empty list, so callers assert the exact count themselves.
	 */
	static AbsListView awaitList(SubCategory activity, Class<?> type, int id) throws Exception {
		assertTrue(type.isInstance(shown(activity)));
		AbsListView list = (AbsListView) shown(activity).getView().findViewById(id);
		waitFor(() -> count(list) > 0);
		return list;
	}

	@Test
	public void diningPushShowsOverviewAndStoresThePlaceOnce() throws Exception {
		// The same dining push is opened twice, and the table must still hold one row with id
		// "11".
		for (int i = 0; i < 2; i++) {
			SubCategory activity = push("dining", 11);
			// For dining, the overview sits in a tab of the shop detail host. Shop and fun pushes
			// show the overview directly.
			Fragment tab = ((MainFragmentShopDetail) shown(activity)).getChildFragmentManager().findFragmentByTag("Tab1");
			assertTrue(tab instanceof ActivityShopDetail);
			assertPlace(activity, tab, "Saffron Table", " 0441234511", "11.30 AM", "11.00 PM", "11.00 AM", "11.30 PM");
		}
		DataBaseManage db = new DataBaseManage(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.getDining();
		assertEquals(1, cursor.getCount());
		assertEquals("11", cursor.getString(0));
		assertEquals("Saffron Table", cursor.getString(1));
		cursor.close();
		db.close();
	}

	@Test
	public void shopAndFunPushesShowThePlace() throws Exception {
		SubCategory activity = push("shops", 1);
		assertTrue(shown(activity) instanceof ActivityShopDetail);
		assertPlace(activity, shown(activity), "Café Lumière", " 0441234501", "10.00 AM", "10.00 PM", "11.00 AM", "8.00 PM");
		activity = push("fun", 22);
		assertTrue(shown(activity) instanceof ActivityShopDetail);
		// This fun place has no second-day hours, so the last two time views are empty.
		assertPlace(activity, shown(activity), "Starlight Arcade", " 0441234522", "11.00 AM", "10.00 PM", "", "");
	}

	@Test
	public void eventAndNewsPushesShowTheItem() throws Exception {
		assertItem(push("events", 51), ActivityEventDetail.class, "Rooftop Garden Walk", "05", "MAR");
		assertItem(push("news", 61), ActivityNewsDetail.class, "New food court opens on level 3", "12", "APR");
	}

	// A detail whose load fails, or that the server no longer has, stays empty instead of crashing.
	@Test
	public void pushedDetailsSurviveAFailedLoadOrAnUnknownItem() {
		// Each case holds a category, an id and a proxy port. Port 1 makes the load fail, while
		// the server port with id 999 asks for an item the server lacks.
		String[][] cases = { { "events", "51", "1" }, { "news", "61", "1" }, { "shops", "1", "1" },
				{ "events", "999", String.valueOf(server.port()) }, { "news", "999", String.valueOf(server.port()) } };
		for (String[] c : cases) {
			System.setProperty("http.proxyPort", c[2]);
			PausedExecutorService tasks = holdTasks();
			SubCategory activity = push(c[0], Integer.parseInt(c[1]));
			finish(tasks);
			// The category is the assertion message. Shops are checked by their description and
			// events and news by their heading, which must stay empty.
			assertEquals(c[0], "", text(shown(activity).getView().findViewById(c[0].equals("shops")
					? R.id.textViewShopDetailDescription : R.id.textViewEventDetailHeading)));
		}
	}

	// Leaving a pushed detail before its load ends drops the load.
	@Test
	public void pushedDetailsLeftBeforeTheirLoadEnds() {
		String[][] cases = { { "events", "51" }, { "news", "61" }, { "shops", "1" } };
		for (String[] c : cases) {
			PausedExecutorService tasks = holdTasks();
			SubCategory activity = push(c[0], Integer.parseInt(c[1]));
			// The screen is replaced while its load is held, and the held load must not put the
			// detail back afterwards.
			activity.onFragmentChange(new FragmentServices());
			finish(tasks);
			assertTrue(shown(activity) instanceof FragmentServices);
		}
	}

	@Test
	public void galleryPushesShowThatGallerysItems() throws Exception {
		assertEquals(2, count(awaitList(push("image_gallery", 92), ActivityImageGallery.class, R.id.gridViewImageGalleryActivity)));
		AbsListView videos = awaitList(push("video_gallery", 96), ActivityVideoGallery.class, R.id.gridViewVideoGalleryActivity);
		assertEquals(3, count(videos));
		assertEquals("Winter Market highlights", row(videos, 0).get(0));
	}

	@Test
	public void movieAndOfferPushesOpenTheirLists() throws Exception {
		// A movie or offer push opens the whole list for its section, not a single item, so the
		// list title and full count are checked.
		SubCategory activity = push("movies", 7);
		AbsListView list = awaitList(activity, FragmentMovies.class, R.id.gridViewMovies);
		assertEquals("MOVIES", title(activity));
		assertEquals(3, count(list));
		assertEquals("The Glass Orchard", row(list, 0).get(0));
		activity = push("offers", 7);
		list = awaitList(activity, FragmentOffers.class, R.id.listViewOffer);
		assertEquals("OFFERS", title(activity));
		assertEquals(7, count(list));
		assertEquals("Buy 2 bags, get 1 free", row(list, 0).get(0));
	}

	@Test
	public void unknownCategoryShowsNoScreen() {
		// An unknown category leaves no fragment shown, so shown returns null.
		assertNull(shown(push("parking", 1)));
	}
}
