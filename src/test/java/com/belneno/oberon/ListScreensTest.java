/*
 * Robolectric tests that open each list section of SubCategory, wait for its list or grid to fill
 * with fetched data, and check the row text and the screen or activity that a tap starts. The
 * helpers list, rows, started and slots turn views and intents into strings and assertions, while
 * ScreenTestBase supplies openSection, tap, waitFor and the hold and finish helpers for background
 * tasks. The LISTS table drives the loops that cover indented XML and pausing during a load. Those
 * loops call forgetBrands first so that the brand screen fetches again. The last test removes the
 * active network to check the offline message.
 */
package com.belneno.oberon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.belneno.adapters.GalleryViewPagerActivity;
import com.belneno.fragments.ActivityEventDetail;
import com.belneno.fragments.ActivityImageGallery;
import com.belneno.fragments.ActivityNewsDetail;
import com.belneno.fragments.ActivityVideoGallery;
import com.belneno.fragments.FragmentBrands;
import com.belneno.fragments.FragmentCinemaxDetail;
import com.belneno.fragments.FragmentEvents;
import com.belneno.fragments.FragmentLostAndFound;
import com.belneno.fragments.FragmentServices;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

public class ListScreensTest extends ScreenTestBase {

	/** Section, list view and rows of each list screen that loads when it opens. */
	static final int[][] LISTS = { { 2, R.id.listViewOffer, 7 }, { 3, R.id.listViewEvents, 2 }, { 4, R.id.listViewNews, 3 },
			{ 5, R.id.gridViewMovies, 3 }, { 6, R.id.listViewShopList, 4 }, { 7, R.id.listViewShopList, 3 },
			{ 8, R.id.listViewShopList, 3 }, { 9, R.id.listViewBrand, 6 }, { 11, R.id.gridViewImageGallery, 2 } };

	/**
	 * Blocks until the row count equals n exactly, so a list that fills with more or fewer rows
	 * never meets the condition. Several callers discard the result and use only the wait.
	 */
	static AbsListView list(Activity a, int id, int n) throws Exception {
		AbsListView l = (AbsListView) a.findViewById(id);
		// The lambda reads the view found above, so a screen that swaps in a different view with
		// the same id is not seen.
		waitFor(() -> count(l) == n);
		return l;
	}

	/**
	 * Joins the chosen columns of each row with single spaces. For example, columns 0, 2 and 3 of
	 * the first deal give "Buy 2 bags, get 1 free 0TH G-04".
	 */
	static List<String> rows(AbsListView l, int... cols) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(l); i++) {
			String s = "";
			for (int c : cols) {
				// The separator is added only when s already has text, so there is no leading
				// space. If the first column is empty, the second column also gets no space before
				// it.
				s += (s.isEmpty() ? "" : " ") + row(l, i).get(c);
			}
			out.add(s);
		}
		return out;
	}

	/**
	 * Takes the next recorded intent and checks the target class by name and the "position" extra.
	 * The -1 default makes a missing extra fail against any real position.
	 */
	static Intent started(Class<?> c, int position) {
		Intent i = nextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(position, i.getIntExtra("position", -1));
		// The intent is returned so that a caller can build the target activity from it, as the
		// floor plan test does.
		return i;
	}

	/**
	 * Looks up five ids by name for each screen: three day slots followed by two night slots.
	 * Every value is prefixed with "|" and the first bar is cut off, so a screen with no shows
	 * reads "||||".
	 */
	static String slots(View root, int screen) {
		String s = "";
		for (String k : new String[] { "Day1", "Day2", "Day3", "Night1", "Night2" }) {
			s += "|" + text(root.findViewById(root.getResources().getIdentifier("textViewCinemaxScreen" + screen + k, "id",
					"com.belneno.oberon")));
		}
		return s.substring(1);
	}

	// A social icon opens its page; floor plans fill the grid; a plan opens the pager on its page, and a tap on the pager toggles the action bar.
	@Test
	public void aboutFloorPlansOpenPager() throws Exception {
		SubCategory a = openSection(1);
		click(a.findViewById(R.id.imageViewFb));
		// The social icon only starts a view intent with its page address; the page itself is not
		// opened.
		assertEquals("https://www.facebook.com/ExampleMall", nextStartedActivity().getDataString());
		click(a.findViewById(R.id.LayoutFloorPlanTab));
		// Switching to the floor plan tab fills a second grid in the same activity, which must
		// reach three plans.
		AbsListView grid = list(a, R.id.gridViewFloorPlan, 3);
		assertEquals(Arrays.asList("Ground Floor", "Levels 1 and 2", "Level 3 Food Court"), rows(grid, 0));
		tap(grid, 1);
		// The pager activity is built here from the recorded intent, because a started activity is
		// only recorded under Robolectric and not launched.
		GalleryViewPagerActivity pager = Robolectric.buildActivity(GalleryViewPagerActivity.class,
				started(GalleryViewPagerActivity.class, 1)).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.view_pager);
		assertEquals(1, vp.getCurrentItem());
		assertEquals(3, vp.getAdapter().getCount());
		// imagList is a static list on the pager class. Index 1 must hold the tapped plan's image,
		// which ties the position extra to the list order.
		assertEquals("uploads/floorplans/82.png", GalleryViewPagerActivity.imagList.get(1));
		// The action bar starts hidden, and each click on the pager toggles it, so two clicks
		// return it to hidden.
		assertFalse(pager.getSupportActionBar().isShowing());
		click(vp);
		assertTrue(pager.getSupportActionBar().isShowing());
		click(vp);
		assertFalse(pager.getSupportActionBar().isShowing());
	}

	// Deals list with title, floor and unit; a deal opens the pager at its own image.
	@Test
	public void offersListDealsAndOpenTheirImage() throws Exception {
		AbsListView l = list(openSection(2), R.id.listViewOffer, 7);
		// Columns 0, 2 and 3 are the deal title, floor and unit.
		assertEquals(Arrays.asList("Buy 2 bags, get 1 free 0TH G-04", "Winter jackets 30% off 1ST 1-12",
				"Free water bottle 1ST 1-12", "Lunch thali for 199 3RD 3-01", "Happy hour noodles 3RD 3-05",
				"Two games for one 2ND 2-20", "Token bonanza 1ST 1-30"), rows(l, 0, 2, 3));
		// The position extra and the imagList index both equal the tapped row index 4.
		tap(l, 4);
		started(GalleryViewPagerActivity.class, 4);
		assertEquals("uploads/deals/45.jpg", GalleryViewPagerActivity.imagList.get(4));
	}

	// Each event tab lists its own events with day and month; a row opens the detail on top.
	@Test
	public void eventTabsListTheirEventsAndOpenDetail() throws Exception {
		SubCategory a = openSection(3);
		AbsListView l = list(a, R.id.listViewEvents, 2);
		assertEquals(Arrays.asList("Rooftop Garden Walk 05 MAR", "Kids Art Corner 15 JUL"), rows(l, 0, 2, 3));
		click(a.findViewById(R.id.LayoutPastTab));
		// The same list view is refilled by the past tab, so l is still valid; only the wait is
		// needed here.
		list(a, R.id.listViewEvents, 2);
		assertEquals(Arrays.asList("Valentine Jazz Night 14 FEB", "Halloween Costume Parade 31 OCT"), rows(l, 0, 2, 3));
		click(a.findViewById(R.id.LayoutComingSoonTab));
		list(a, R.id.listViewEvents, 2);
		assertEquals(Arrays.asList("Spring Flower Show 20 MAY", "Winter Market 05 DEC"), rows(l, 0, 2, 3));
		tap(l, 1);
		assertItem(a, ActivityEventDetail.class, "Winter Market", "05", "DEC");
		// The detail is added with a back stack entry, and exactly one entry is expected. The
		// events fragment stays first in the manager underneath it.
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof FragmentEvents);
	}

	// News list with day and month; an item opens its detail.
	@Test
	public void newsListAndDetail() throws Exception {
		SubCategory a = openSection(4);
		AbsListView l = list(a, R.id.listViewNews, 3);
		assertEquals(Arrays.asList("New food court opens on level 3 12 APR", "Free parking on Sundays 01 JUN",
				"Extended hours for the holidays 15 DEC"), rows(l, 0, 2, 3));
		// Row 1 is the second news item, and its title, day and month must reach the detail.
		tap(l, 1);
		assertItem(a, ActivityNewsDetail.class, "Free parking on Sundays", "01", "JUN");
	}

	// A movie opens its show times split into day and night slots per screen.
	@Test
	public void movieOpensShowTimes() throws Exception {
		SubCategory a = openSection(5);
		AbsListView grid = list(a, R.id.gridViewMovies, 3);
		assertEquals(Arrays.asList("The Glass Orchard", "Tidewalker", "Moss & Marble"), rows(grid, 0));
		tap(grid, 0);
		// Tapping a movie replaces the grid with its show time detail inside the same activity.
		assertTrue(shown(a) instanceof FragmentCinemaxDetail);
		assertEquals("The Glass Orchard", title(a));
		View v = shown(a).getView();
		assertEquals("10.00 AM|12.15 PM|3.30 PM|6.45 PM|9.30 PM", slots(v, 1));
		// Screen 2 has only two day shows, so the third day slot stays empty while both night
		// slots fill.
		assertEquals("11.30 AM|2.30 PM||6.45 PM|9.30 PM", slots(v, 2));
		// Screen 3 has no shows for this movie, so all five slots are empty.
		assertEquals("||||", slots(v, 3));
		assertEquals("9.15 AM|11.45 AM|4.00 PM|7.15 PM|10.00 PM", slots(v, 4));
	}

	// Show-time split: 5.45 PM is day, 11.00 PM night, a 4th day show and a 3rd night show overwrite the last slot, no-space lists split.
	@Test
	public void showTimeSplitRules() throws Exception {
		SubCategory a = openSection(5);
		// The third movie covers the edge cases for 5.45 PM, 11.00 PM and the empty screens.
		tap(list(a, R.id.gridViewMovies, 3), 2);
		View v = shown(a).getView();
		assertEquals("10.30 AM|1.15 PM|5.45 PM|8.30 PM|11.00 PM", slots(v, 2));
		assertEquals("|||9.00 PM|", slots(v, 3));
		assertEquals("11.15 AM|2.45 PM|||", slots(v, 4));
		// The movie detail is popped first so that the hand-built detail goes on top of the movie
		// grid.
		a.getSupportFragmentManager().popBackStackImmediate();
		// This detail is built with its own arguments: TITLE, LOGO and SCREEN1 to SCREEN4 hold the
		// comma-separated show list for each screen.
		FragmentCinemaxDetail f = new FragmentCinemaxDetail();
		Bundle b = new Bundle();
		b.putString("TITLE", "Own");
		b.putString("LOGO", "x.jpg");
		// Expected "6.00 AM|||7.00 PM|10.45 PM": 6.00 AM is the only day show, so it takes day
		// slot 1. 7.00 pm takes night slot 1 and is shown as "PM". 8.30 PM takes night slot 2 and
		// is then overwritten by 10.45 PM.
		b.putString("SCREEN1", "7.00 pm, 8.30 PM, 10.45 PM, 6.00 AM");
		b.putString("SCREEN2", "");
		b.putString("SCREEN3", "");
		b.putString("SCREEN4", "");
		f.setArguments(b);
		a.onFragmentChangeWithBackAdd(f);
		// The fragment's view is only available after the main looper runs the transaction.
		idle();
		assertEquals("6.00 AM|||7.00 PM|10.45 PM", slots(f.getView(), 1));
	}

	// Image galleries open their images and the pager; video galleries open their videos on YouTube.
	@Test
	public void galleryImagesAndVideos() throws Exception {
		SubCategory a = openSection(11);
		AbsListView grid = list(a, R.id.gridViewImageGallery, 2);
		// Columns 0 and 1 are the album name and its item count. "Grand Opening 3" matches the
		// three images listed after the tap.
		assertEquals(Arrays.asList("Grand Opening 3", "Festive Lights 2"), rows(grid, 0, 1));
		tap(grid, 0);
		assertTrue(shown(a) instanceof ActivityImageGallery);
		AbsListView images = list(a, R.id.gridViewImageGalleryActivity, 3);
		assertEquals("Ribbon cutting", title(a));
		tap(images, 2);
		// Tapping image index 2 opens the pager at position 2, and imagList index 2 must hold that
		// image.
		started(GalleryViewPagerActivity.class, 2);
		assertEquals("uploads/gallery/images/103.jpg", GalleryViewPagerActivity.imagList.get(2));
		// The album detail is popped so that the gallery tabs are visible again before switching
		// to videos.
		a.getSupportFragmentManager().popBackStackImmediate();
		click(a.findViewById(R.id.LayoutVideoGalleryTab));
		AbsListView videoGrid = list(a, R.id.gridViewVideoGallery, 2);
		assertEquals(Arrays.asList("Mall Tour 2", "Event Highlights 3"), rows(videoGrid, 0, 1));
		tap(videoGrid, 1);
		assertTrue(shown(a) instanceof ActivityVideoGallery);
		AbsListView videos = list(a, R.id.gridViewVideoGalleryActivity, 3);
		assertEquals(Arrays.asList("Winter Market highlights", "Kids Art Corner", "Jazz night"), rows(videos, 0));
		assertEquals("Event Highlights", title(a));
		tap(videos, 2);
		Intent i = nextStartedActivity();
		// A video tap starts a plain view intent for the video page on YouTube, built from the
		// item's video id.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.youtube.com/watch?v=Hj1Kl2Mn3Op", i.getDataString());
		a.getSupportFragmentManager().popBackStackImmediate();
		// After popping the video album, the activity title returns to the gallery heading.
		assertEquals("GALLERY", title(a));
	}

	// Lost & Found opens from services and lists notices whose call and mail areas dial and write.
	@Test
	public void servicesOpenLostAndFound() throws Exception {
		SubCategory a = openSection(12);
		AbsListView l = list(a, R.id.listViewServices, 7);
		// Row 0 does not leave the services screen, which is checked before tapping the Lost &
		// Found row.
		tap(l, 0);
		assertTrue(shown(a) instanceof FragmentServices);
		assertEquals("Lost & Found", row(l, 1).get(0));
		tap(l, 1);
		assertTrue(shown(a) instanceof FragmentLostAndFound);
		assertEquals("LOST & FOUND", title(a));
		AbsListView lf = list(a, R.id.listViewlostandfound, 4);
		// Every field of a notice begins with a space: title, description, status, phone and mail.
		assertEquals(Arrays.asList(" Black wallet", " Lost near the food court on level 3.", " Lost", " 0449876521",
				" owner.one@mail.example"), row(lf, 1));
		assertEquals(" Child's blue scarf", row(lf, 2).get(0));
		assertEquals(" Car keys with red tag", row(lf, 3).get(0));
		// Row 2's view is built straight from the adapter with no recycled view, so its click
		// areas can be clicked without a laid-out list.
		View r = lf.getAdapter().getView(2, null, lf);
		click(r.findViewById(R.id.layoutlostFoundCall));
		Intent i = nextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		// The number dialled and the address mailed are those bound to row 2 of the adapter.
		assertEquals("tel:0441234500", i.getDataString());
		click(r.findViewById(R.id.layoutlostFoundEmail));
		i = nextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("mailto:helpdesk@mall.example", i.getDataString());
	}

	// Indented XML: the whitespace between elements is skipped, so every list still fills.
	@Test
	public void listsReadIndentedXml() throws Exception {
		// The brand list is kept across screens, so without clearing it the brand section would
		// not parse the indented reply.
		forgetBrands();
		indentXml();
		// Opens every section in LISTS. The screens reached only through tabs or taps follow
		// below.
		for (int[] l : LISTS) {
			list(openSection(l[0]), l[1], l[2]);
		}
		SubCategory a = openSection(1);
		click(a.findViewById(R.id.LayoutFloorPlanTab));
		list(a, R.id.gridViewFloorPlan, 3);
		a = openSection(3);
		click(a.findViewById(R.id.LayoutPastTab));
		list(a, R.id.listViewEvents, 2);
		click(a.findViewById(R.id.LayoutComingSoonTab));
		list(a, R.id.listViewEvents, 2);
		a = openSection(11);
		tap(list(a, R.id.gridViewImageGallery, 2), 0);
		list(a, R.id.gridViewImageGalleryActivity, 3);
		a.getSupportFragmentManager().popBackStackImmediate();
		click(a.findViewById(R.id.LayoutVideoGalleryTab));
		tap(list(a, R.id.gridViewVideoGallery, 2), 1);
		list(a, R.id.gridViewVideoGalleryActivity, 3);
		a = openSection(12);
		tap(list(a, R.id.listViewServices, 7), 1);
		list(a, R.id.listViewlostandfound, 4);
		a = openSection(6);
		tap(list(a, R.id.listViewShopList, 4), 0);
		selectTab((FragmentTabHost) shown(a).getView(), 1);
		// The first shop's offers tab must show its single offer from indented XML.
		list(a, R.id.listViewOffer, 1);
	}

	// A load under way when its screen pauses fills the list once the screen resumes.
	@Test
	public void listsLoadAcrossPauseAndResume() throws Exception {
		forgetBrands();
		for (int[] l : LISTS) {
			// Each section's load is held so that the pause and resume happen while it is under
			// way. The count is then read directly with no wait, because finish has already run
			// the held tasks.
			PausedExecutorService tasks = holdTasks();
			ActivityController<SubCategory> c = controller(l[0]);
			c.pause().resume();
			finish(tasks);
			assertEquals(l[2], count((AbsListView) c.get().findViewById(l[1])));
		}
		// One held executor is shared by every later step.
		PausedExecutorService tasks = holdTasks();
		ActivityController<SubCategory> c = controller(1);
		click(c.get().findViewById(R.id.LayoutFloorPlanTab));
		assertEquals(3, countAfterPause(c, tasks, R.id.gridViewFloorPlan));
		c = controller(11);
		// The gallery grid's own load is run before the tap, so only the album's load is under way
		// during the pause.
		finish(tasks);
		tap((AbsListView) c.get().findViewById(R.id.gridViewImageGallery), 0);
		assertEquals(3, countAfterPause(c, tasks, R.id.gridViewImageGalleryActivity));
		c.get().getSupportFragmentManager().popBackStackImmediate();
		click(c.get().findViewById(R.id.LayoutVideoGalleryTab));
		finish(tasks);
		tap((AbsListView) c.get().findViewById(R.id.gridViewVideoGallery), 1);
		assertEquals(3, countAfterPause(c, tasks, R.id.gridViewVideoGalleryActivity));
		c = controller(12);
		tap((AbsListView) c.get().findViewById(R.id.listViewServices), 1);
		assertEquals(4, countAfterPause(c, tasks, R.id.listViewlostandfound));
		c = controller(6);
		// The shop list load is run first so that row 0 exists to tap.
		finish(tasks);
		tap((AbsListView) c.get().findViewById(R.id.listViewShopList), 0);
		selectTab((FragmentTabHost) shown(c.get()).getView(), 1);
		assertEquals(1, countAfterPause(c, tasks, R.id.listViewOffer));
	}

	/**
	 * Pauses and resumes the controller while the held detail load is pending, runs the held
	 * tasks, then reads the count with no wait.
	 */
	static int countAfterPause(ActivityController<SubCategory> c, PausedExecutorService tasks, int id) {
		c.pause().resume();
		finish(tasks);
		return count((AbsListView) c.get().findViewById(id));
	}

	/** Empties the brand list that FragmentBrands keeps across screens, so the next one fetches it. */
	static void forgetBrands() throws Exception {
		// userDataArrayList is static, so set receives a null instance.
		Field brands = FragmentBrands.class.getDeclaredField("userDataArrayList");
		brands.setAccessible(true);
		brands.set(null, null);
	}

	// Without network a list screen says so and fetches nothing.
	@Test
	public void noNetworkShowsMessage() throws Exception {
		// With no active network info, the screen's connectivity check fails before any fetch.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SubCategory a = openSection(4);
		// Nothing is expected to arrive, so there is no condition to wait on. The looper is idled
		// 50 times, 20 ms apart, to give a stray load time to show up.
		for (int i = 0; i < 50; i++) {
			idle();
			Thread.sleep(20);
		}
		assertEquals("Please check network connection", text(a.findViewById(R.id.textViewloadingText)));
		assertEquals(0, count((AbsListView) a.findViewById(R.id.listViewNews)));
	}
}
