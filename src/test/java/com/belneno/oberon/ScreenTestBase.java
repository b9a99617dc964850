/*
 * Each test gets one MallServer shared by the whole JVM, started when first needed, and the JVM's
 * HTTP proxy properties aimed at it; indentXml then swaps the proxy port for a relay, and the next
 * @Before swaps it back. Subclasses open SubCategory through start, openSection, push or
 * controller, then drive it with tap, click, selectTab and swipeAndTapMenu, each of which idles
 * the main looper so posted work has run before the next assertion. Reads go through text, texts,
 * row and count. Background loads either run on real threads, polled by waitFor and await, or are
 * queued on a paused executor from holdTasks and released by finish.
 */
package com.belneno.oberon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app's screens against the mall server replacement, reached through the JVM proxy
 * setting as the app's made-up addresses are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	/**
	 * Static and started only by the first test, so every later test in the JVM reuses the same
	 * server and whatever it holds.
	 */
	static MallServer server;
	/**
	 * Built by the first indentXml call and reused afterwards; it forwards each request to server.
	 */
	static HttpServer indenter;

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = MallServer.start(0);
		}
		// Reset before every test because an earlier indentXml may have moved http.proxyPort to
		// the relay; plain http URLs opened through HttpURLConnection follow these properties.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void releaseImageLoader() {
		// ImageLoader is a process-wide singleton; destroying it lets the next test's app
		// initialise it afresh instead of keeping this test's configuration.
		ImageLoader.getInstance().destroy();
	}

	/** Points the app at a relay that indents the server's XML, as a server that pretty-prints it sends it. */
	static void indentXml() throws IOException {
		// Call only after pointAppAtServer has run, since the relay reads server.port() on each
		// request.
		if (indenter == null) {
			// Port 0 lets the OS choose a free port, read back later through getAddress(); backlog
			// 0 means the system default.
			indenter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			indenter.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getRawPath();
				// NO_PROXY matters: http.proxyPort now points at this relay, so a proxied fetch
				// would come straight back to it.
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path)
						.openConnection(Proxy.NO_PROXY);
				// Only the body is copied; the relay answers 200 with its own headers whatever
				// status the server gave.
				byte[] body = c.getInputStream().readAllBytes();
				if (path.startsWith("/api/")) {
					// ISO-8859-1 maps every byte to one char and back, so other bytes survive
					// unchanged. The regex puts a newline and two spaces after each '>' that
					// precedes an opening tag: "<a><b/></a>" becomes "<a>\n  <b/></a>", while '>'
					// before "</" is left alone.
					body = new String(body, "ISO-8859-1").replaceAll(">(?=<[^/])", ">\n  ").getBytes("ISO-8859-1");
				}
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			indenter.start();
		}
		// Only the port changes; because @Before resets it, the relay applies to the current test
		// alone.
		System.setProperty("http.proxyPort", String.valueOf(indenter.getAddress().getPort()));
	}

	/** Holds the app's background tasks until finish, so a test can act while a load is under way. */
	static PausedExecutorService holdTasks() {
		PausedExecutorService tasks = new PausedExecutorService();
		// From here the app's AsyncTasks queue on this executor and do nothing until runAll is
		// called.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return tasks;
	}

	/** Runs the held tasks, and those their results start, and delivers their results. */
	static void finish(PausedExecutorService tasks) {
		// Loops because results delivered by idle() can start further tasks, such as an
		// onPostExecute that starts a second load; it stops after a round that queues nothing new.
		do {
			tasks.runAll();
			idle();
		} while (tasks.hasQueuedTasks());
	}

	static SubCategory start(Intent intent) {
		// setup() runs create, start, postCreate, resume and visible; idle() then runs what those
		// steps posted to the main looper.
		SubCategory activity = Robolectric.buildActivity(SubCategory.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Builds SubCategory at a drawer position, as the home screen opens it, and keeps its controller. */
	static ActivityController<SubCategory> controller(int id) {
		// Unlike openSection, this hands back the controller so a test can drive later lifecycle
		// steps, and it does not idle the looper.
		return Robolectric.buildActivity(SubCategory.class,
				new Intent(RuntimeEnvironment.getApplication(), SubCategory.class).putExtra("id", id)).setup();
	}

	/** Opens SubCategory at a drawer position, as the home screen does. */
	static SubCategory openSection(int id) {
		return start(new Intent(RuntimeEnvironment.getApplication(), SubCategory.class).putExtra("id", id));
	}

	/** Opens SubCategory as a push does. */
	static SubCategory push(String category, int id) {
		return start(new Intent(RuntimeEnvironment.getApplication(), SubCategory.class).putExtra("push", id)
				.putExtra("category", category));
	}

	static void idle() {
		// Under the paused looper, posted runnables run only when a test idles the main looper,
		// which is why every action helper here ends with this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; the app's tasks fetch on real threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds of wall-clock time, polling every 20 ms; the real sleep lets
		// the fetching threads progress between polls.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits for a view of the fragment to show a text, and returns it. */
	static String await(Fragment fragment, int id) throws Exception {
		// The view is looked up once, before waiting, so the fragment must already have its view,
		// and a fragment swapped in meanwhile is not seen.
		View view = fragment.getView().findViewById(id);
		waitFor(() -> text(view).length() > 0);
		return text(view);
	}

	/** Checks an event or news detail: its type, heading, toolbar title, day and month. */
	static void assertItem(SubCategory activity, Class<?> type, String title, String day, String month) throws Exception {
		assertTrue(type.isInstance(shown(activity)));
		// The heading is awaited first because the detail fills in after its fetch; the title, day
		// and month checks rely on that load having finished.
		assertEquals(title, await(shown(activity), R.id.textViewEventDetailHeading));
		assertEquals(title, title(activity));
		assertEquals(day, text(shown(activity).getView().findViewById(R.id.textViewEventDetailDate)));
		assertEquals(month, text(shown(activity).getView().findViewById(R.id.textViewEventDetailMonth)));
	}

	static Fragment shown(SubCategory activity) {
		// The fragment currently in the container screens are swapped into, or null before any is
		// added.
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	static String title(Activity activity) {
		return text(activity.findViewById(R.id.toolbar_title));
	}

	static String text(View view) {
		// A view that is not a TextView fails here with ClassCastException.
		return ((TextView) view).getText().toString();
	}

	/** The texts of every TextView in a view tree, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Depth-first in child order; a TextView subclass such as Button counts as one text.
		if (view instanceof TextView) {
			texts.add(text(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The texts of a list's row as its adapter draws it. */
	static List<String> row(AbsListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so off-screen rows can be read
		// too; for a SwipeMenuListView the row comes wrapped in a SwipeMenuLayout whose menu holds
		// only ImageViews, so only content texts appear.
		return texts(list.getAdapter().getView(position, null, list));
	}

	static int count(AbsListView list) {
		// 0 before any adapter is set, so a test can check a list before its data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static void tap(AbsListView list, int position) {
		// Fires the item click with a null view and no touch events, so SwipeMenuListView's swipe
		// handling is bypassed.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		idle();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static void selectTab(FragmentTabHost tabHost, int tab) {
		tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
		idle();
	}

	/** Swipes a laid-out row to the left and taps item 0 of the menu it opens. */
	static void swipeAndTapMenu(SwipeMenuListView list, int position) {
		// The row must be laid out and visible: with 3 as the first visible position, position 5
		// is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down 20 px from the right edge, then move and up at x 20: a leftward drag of width minus
		// 40 px, past the touch slop and, once that exceeds half the menu width, far enough to
		// open the menu.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, y, 0));
		// Clicks item 0's view directly instead of sending touches; its listener reports the row
		// position and index 0 to the list.
		list.getMenuLayout(position).getMenuView().getChildAt(0).performClick();
		idle();
	}

	static Intent nextStartedActivity() {
		// Takes the next queued started-activity intent off the application's queue, so repeated
		// calls return later ones, or null once none remain.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
