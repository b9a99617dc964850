/*
 * Tests for the shop, dining and fun lists, the shop detail tabs, favourites, brands, opening
 * times and the shopping list. checkList runs the shared list scenario. The first open fetches the
 * places and stores them, and a seeded row with a failing fetch shows the stored rows. Search then
 * filters the list, a swipe refresh replaces the stored rows, and a failing refresh keeps them.
 * The helpers read row titles, tab views, opening times and database rows. db and stored each open
 * and close their own DataBaseManage connection.
 */
package com.belneno.oberon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belneno.fragments.ActivityBrandDetail;
import com.belneno.fragments.FragmentBrands;
import com.belneno.fragments.MainFragmentShopDetail;
import com.belneno.utils.DataBaseManage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

public class PlacesTest extends ScreenTestBase {

	@Test
	public void shoppingFetchesStoresSearchesRefreshesAndCalls() throws Exception {
		// The lower-case query "lumi" matches "Café Lumière". The dining and fun tests use
		// "NOODLE" and "aRcAdE", so the search ignores case. The seeded place uses id 99, which
		// the server does not return.
		SubCategory a = checkList(6, 4, DataBaseManage::getShoppping, d -> d.insertShopping("99", "Old Place", "", "", "1", "0", "", "", "", ""),
				"lumi", "Café Lumière", " 10.00 AM to 10.00 PM", " Level: 0", " 0441234501");
		// checkList returns the activity so that this test can also drive the swipe menu's call
		// action.
		swipeAndTapMenu((SwipeMenuListView) a.findViewById(R.id.listViewShopList), 1);
		Intent call = nextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0441234502", call.getDataString());
	}

	@Test
	public void diningFetchesStoresSearchesAndRefreshes() throws Exception {
		checkList(7, 3, DataBaseManage::getDining, d -> d.insertDining("99", "Old Place", "", "", "1", "0", "", "", "", ""),
				"NOODLE", "Noodle Lantern", " 12.00 PM to 10.30 PM", " Level: 3", " 0441234512");
	}

	@Test
	public void funFetchesStoresSearchesAndRefreshes() throws Exception {
		checkList(8, 3, DataBaseManage::getFun, d -> d.insertFun("99", "Old Place", "", "", "1", "0", "", "", "", ""),
				"aRcAdE", "Starlight Arcade", " 11.00 AM to 10.00 PM", " Level: 1", " 0441234522");
	}

	private SubCategory checkList(int section, int n, Function<DataBaseManage, Cursor> table, Consumer<DataBaseManage> seed,
			String query, String title, String hours, String level, String phone) throws Exception {
		ListView first = list(openSection(section), n);
		List<String> all = titles(first);
		// The expected row is found by its title, and it must contain the hours, level and phone
		// strings, each with its leading space.
		assertTrue(row(first, all.indexOf(title)).containsAll(List.of(title, hours, level, phone)));
		// The stored titles must match the shown ones in the same order.
		assertEquals(all, stored(table));
		db(seed);
		// Pointing the proxy at port 1 makes the fetch fail, so the screen falls back to the
		// stored table: n fetched rows plus "Old Place".
		System.setProperty("http.proxyPort", "1");
		SubCategory a = openSection(section);
		ListView list = (ListView) a.findViewById(R.id.listViewShopList);
		// The count is read right after opening, with no wait.
		assertEquals(n + 1, count(list));
		assertTrue(titles(list).containsAll(all) && titles(list).contains("Old Place"));
		EditText search = (EditText) a.findViewById(R.id.editTextSearchShopping);
		search.setText(query);
		idle();
		assertEquals(List.of(title), titles(list));
		search.setText("");
		// Pointing the proxy back at the test server lets the refresh succeed.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// mListener is read by reflection because SwipeRefreshLayout offers no public way to fire
		// its refresh listener.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipeContainer);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// Waiting for n rows, not n + 1, shows that the refresh replaced the stored rows. "Old
		// Place" is gone from both the list and the table.
		waitFor(() -> count(list) == n);
		assertEquals(all, titles(list));
		assertEquals(all, stored(table));
		// A refresh that fails keeps the stored places and stops the spinner.
		System.setProperty("http.proxyPort", "1");
		PausedExecutorService tasks = holdTasks();
		// The spinner is set first, so the failed refresh has to clear it for the next assertion
		// to pass.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		finish(tasks);
		assertFalse(swipe.isRefreshing());
		assertEquals(all, titles(list));
		assertEquals(all, stored(table));
		return a;
	}

	@Test
	public void shopRowOpensOverviewAndItsOffers() throws Exception {
		SubCategory a = openSection(6);
		tap(list(a, 4), 0);
		assertTrue(shown(a) instanceof MainFragmentShopDetail);
		FragmentTabHost host = (FragmentTabHost) shown(a).getView();
		// The detail is a tab host with an Overview tab, tagged Tab1, and an Offers tab, tagged
		// Tab2.
		assertEquals(List.of("Overview", "Offers"), texts(host.getTabWidget()));
		View o = tab(a, "Tab1");
		assertEquals("Café Lumière", title(a));
		assertEquals(" 0441234501", text(o.findViewById(R.id.textViewPhoneShopDetailPage)));
		assertEquals(" hello@cafe-lumiere.example", text(o.findViewById(R.id.textViewEmailShopDetailPage)));
		// The four time views hold the first day's open and close times, then the second day's.
		// The first two match the list row's "10.00 AM to 10.00 PM".
		assertEquals(List.of("10.00 AM", "10.00 PM", "11.00 AM", "8.00 PM"), times(o));
		assertEquals("Coffee beans and loose tea roasted in small batches, with brewing kits and gifts.",
				text(o.findViewById(R.id.textViewShopDetailDescription)));
		assertEquals(List.of("Buy 2 bags, get 1 free"), offers(a));
	}

	@Test
	public void favouriteAddedOnceListedAndSwipeDeleted() throws Exception {
		SubCategory a = openSection(6);
		tap(list(a, 4), 0);
		View o = tab(a, "Tab1");
		click(o.findViewById(R.id.imageViewShopDetailFavorite));
		// The first click stores the favourite, shows a toast, and sets the tick icon as the
		// label's right-hand drawable (index 2).
		assertEquals("Added to favourite..!", ShadowToast.getTextOfLatestToast());
		TextView added = (TextView) o.findViewById(R.id.textViewAddToFav);
		assertEquals(R.drawable.tick_fav_icon, shadowOf(added.getCompoundDrawables()[2]).getCreatedFromResId());
		// A second click does not store the shop again; only the other toast appears, and the
		// favourites list keeps one row.
		click(o.findViewById(R.id.imageViewShopDetailFavorite));
		assertEquals("Already Added..!", ShadowToast.getTextOfLatestToast());
		SubCategory f = openSection(10);
		SwipeMenuListView favs = (SwipeMenuListView) f.findViewById(R.id.listViewFavorites);
		assertEquals(List.of("Café Lumière"), titles(favs));
		// Deleting through the swipe menu removes the row from both the list and the table, and
		// the empty message appears.
		swipeAndTapMenu(favs, 0);
		assertEquals(0, count(favs));
		assertEquals(List.of(), stored(DataBaseManage::getFavorite));
		assertEquals("No data  found...", text(f.findViewById(R.id.textViewloadingText)));
	}

	@Test
	public void diningTabsShowDineOffersAndOnlyDiningFavourites() throws Exception {
		// A SHOPPING favourite is stored before opening dining, so its absence at the end shows
		// that dining lists only its own category.
		db(d -> d.insertFavorite("4", "Paper & Pine", "", "", "0441234504", "3", "", "", "", "", "SHOPPING"));
		SubCategory a = openSection(7);
		assertEquals(List.of("Dining", "Favourites"), texts(((FragmentTabHost) shown(a).getView()).getTabWidget()));
		tap(list(a, 3), 0);
		click(tab(a, "Tab1").findViewById(R.id.imageViewShopDetailFavorite));
		assertEquals(List.of("Lunch thali for 199"), offers(a));
		// Going back returns to the dining tab host, and the idle lets it settle before the
		// favourites tab is selected.
		a.onBackPressed();
		idle();
		selectTab((FragmentTabHost) shown(a).getView(), 1);
		assertEquals(List.of("Saffron Table"), titles((ListView) a.findViewById(R.id.listViewFavorites)));
	}

	@Test
	public void brandOpensDetailOfItsShopDineOrFunPlace() throws Exception {
		SubCategory a = openSection(9);
		ListView brands = (ListView) a.findViewById(R.id.listViewBrand);
		waitFor(() -> count(brands) == 6);
		// Each case holds a brand row index, the expected place title and its phone. Rows 0, 3 and
		// 5 lead to a shop, a dining place and a fun place.
		String[][] cases = { { "0", "Café Lumière", " 0441234501" }, { "3", "Saffron Table", " 0441234511" },
				{ "5", "Orbit Bowling", " 0441234521" } };
		for (String[] c : cases) {
			tap((ListView) a.findViewById(R.id.listViewBrand), Integer.parseInt(c[0]));
			waitFor(() -> shown(a) instanceof MainFragmentShopDetail);
			assertEquals(c[1], title(a));
			assertEquals(c[2], text(tab(a, "Tab1").findViewById(R.id.textViewPhoneShopDetailPage)));
			// Going back to the brand list before the next tap means every case starts from the
			// same screen.
			a.onBackPressed();
			idle();
		}
		// With the fetch failing, a brand tap must leave the brand list shown.
		System.setProperty("http.proxyPort", "1");
		PausedExecutorService tasks = holdTasks();
		tap((ListView) a.findViewById(R.id.listViewBrand), 1);
		finish(tasks);
		assertTrue(shown(a) instanceof FragmentBrands);
	}

	@Test
	public void brandDetailFetchesItsShopIntoTabs() throws Exception {
		// Section 13 only provides a hosting activity for the hand-built brand detail.
		ActivityController<SubCategory> c = controller(13);
		ActivityBrandDetail f = new ActivityBrandDetail();
		Bundle args = new Bundle();
		args.putString("TITLE", "Trailmark");
		args.putString("SHOP", "2");
		f.setArguments(args);
		c.get().onFragmentChangeWithBack(f);
		// The detail fetches the shop named by SHOP, and the Overview tab exists only after that
		// load.
		waitFor(() -> f.getChildFragmentManager().findFragmentByTag("Tab1") != null);
		Fragment o = f.getChildFragmentManager().findFragmentByTag("Tab1");
		assertEquals(List.of("Overview", "Offers"), texts(((FragmentTabHost) f.getView()).getTabWidget()));
		// The logo path passed to the overview is built from the shop id "2".
		assertEquals("uploads/shops/2.png", o.getArguments().getString("LOGO"));
		assertEquals(" 0441234502", text(o.getView().findViewById(R.id.textViewPhoneShopDetailPage)));
		// The title must still be the brand's after a pause and resume.
		c.pause().resume();
		assertEquals("Trailmark", title(c.get()));
	}

	@Test
	public void openingTimesShowFirstRangeSplitAndEmptySecondDay() throws Exception {
		db(d -> {
			// Each day's hours hold two ranges separated by "|", and only the first range of each
			// day is shown.
			d.insertShopping("5", "Split Hours", "", "", "1", "2", "10.00 AM-1.00 PM|4.00 PM-9.00 PM", "11.00 AM-6.00 PM|7.00 PM-10.00 PM", "", "");
			d.insertShopping("6", "Weekdays Only", "", "", "2", "2", "9.00 AM-5.00 PM", "", "", "");
		});
		SubCategory a = openSection(6);
		// The list row shows day one's first range as "10.00 AM to 1.00 PM".
		assertEquals(" 10.00 AM to 1.00 PM", row(list(a, 2), 0).get(1));
		tap(list(a, 2), 0);
		assertEquals(List.of("10.00 AM", "1.00 PM", "11.00 AM", "6.00 PM"), times(tab(a, "Tab1")));
		a.onBackPressed();
		idle();
		tap(list(a, 2), 1);
		// An empty second day leaves the third and fourth time views empty instead of failing.
		assertEquals(List.of("9.00 AM", "5.00 PM", "", ""), times(tab(a, "Tab1")));
	}

	@Test
	public void shoppingListAddsRefusesEmptyDeletesAndKeeps() {
		SubCategory a = openSection(13);
		EditText item = (EditText) a.findViewById(R.id.editTextShoppingListItem);
		View add = a.findViewById(R.id.buttonAddShoppingList);
		SwipeMenuListView list = (SwipeMenuListView) a.findViewById(R.id.listViewShoppingList);
		// The whitespace-only entry is refused with a toast, so only two items are added.
		for (String s : new String[] { "Milk", "Bread", "  " }) {
			item.setText(s);
			click(add);
		}
		assertEquals("Enter an item...", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Milk", "Bread"), titles(list));
		swipeAndTapMenu(list, 0);
		assertEquals(List.of("Bread"), titles(list));
		// Reopening the section shows the deletion was stored, not only applied to the adapter.
		assertEquals(List.of("Bread"), titles((ListView) openSection(13).findViewById(R.id.listViewShoppingList)));
	}

	/**
	 * Waits until the shop list holds exactly n rows.
	 */
	private static ListView list(SubCategory a, int n) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.listViewShopList);
		waitFor(() -> count(list) == n);
		return list;
	}

	/**
	 * Reads a tab's view from the child fragments of the fragment currently shown, using its tag.
	 */
	private static View tab(SubCategory a, String tag) {
		return shown(a).getChildFragmentManager().findFragmentByTag(tag).getView();
	}

	private static List<String> times(View o) {
		List<String> times = new ArrayList<String>();
		for (int id : new int[] { R.id.textViewShopDetailTimeFirst, R.id.textViewShopDetailTimeSecond,
				R.id.textViewShopDetailTimeThree, R.id.textViewShopDetailTimeFour }) {
			times.add(text(o.findViewById(id)));
		}
		return times;
	}

	/**
	 * Switches to the Offers tab and waits only for an adapter, not a row count, so an empty
	 * offers list still returns.
	 */
	private static List<String> offers(SubCategory a) throws Exception {
		selectTab((FragmentTabHost) shown(a).getView(), 1);
		ListView offers = (ListView) tab(a, "Tab2").findViewById(R.id.listViewOffer);
		waitFor(() -> offers.getAdapter() != null);
		return titles(offers);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			titles.add(row(list, i).get(0));
		}
		return titles;
	}

	private static List<String> stored(Function<DataBaseManage, Cursor> table) throws Exception {
		DataBaseManage db = new DataBaseManage(RuntimeEnvironment.getApplication()).open();
		Cursor c = table.apply(db);
		List<String> titles = new ArrayList<String>();
		// The cursor is read from its current position with no moveToFirst, the same way
		// DataBaseManage cursors are read in the push tests.
		for (; !c.isAfterLast(); c.moveToNext()) {
			// Each stored title's chars are taken as ISO-8859-1 bytes and decoded as UTF-8 before
			// comparison, so accented names such as "Café Lumière" match the displayed text.
			titles.add(new String(c.getString(1).getBytes("ISO-8859-1"), "UTF-8"));
		}
		c.close();
		db.close();
		return titles;
	}

	/**
	 * Opens a connection, applies the change and closes it, so that the next screen reads the
	 * change from the database.
	 */
	private static void db(Consumer<DataBaseManage> change) {
		DataBaseManage db = new DataBaseManage(RuntimeEnvironment.getApplication()).open();
		change.accept(db);
		db.close();
	}
}
