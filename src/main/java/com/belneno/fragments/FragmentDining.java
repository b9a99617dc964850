/*
 * Shows the dining list, taken from the local dining table when it has rows, or else fetched as
 * XML from the server on a background task. A fetch starts on first view when the table is empty,
 * or on pull-to-refresh. It replaces the shared list, rewrites the table, clears cached logo
 * images and stores a last-updated time before the list is shown. Typing in the search box filters
 * the shared list by title into a second list. Both lists reach the screen through printDetail,
 * which also sets up the swipe-to-call menu and the tap that opens a detail fragment.
 */
package com.belneno.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belneno.adapters.ShoppingListAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.DataBaseManage;
import com.belneno.utils.OnFragmentChangeListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentDining extends Fragment {
	View rootView;
	String url;
	/**
	 * Latest fetch task; a new one is assigned on each fetch and cancelled in onDestroyView.
	 */
	WrapperService asyncTask;
	OnFragmentChangeListener onFragmentChangeListener;
	SwipeMenuListView diningList;
	EditText search;
	ShoppingListAdapter shoppinlistadapter;
	SharedPreferences preferences;
	Context context = getActivity();
	private SwipeRefreshLayout swipeContainer;
	/**
	 * Rows whose title matches the search text; cleared and refilled on every keystroke, so it
	 * never holds rows from an earlier search.
	 */
	ArrayList<HashMap<String, String>> userSearchArrayList;
	/**
	 * Static, so one full list is shared by every instance of this fragment; it is reassigned in
	 * onCreateView and after each parsed fetch, and the search filter reads it.
	 */
	private static ArrayList<HashMap<String, String>> userDataArrayList;
	ImageLoader imageLoader;

	/**
	 * Builds the view and fills the list from the table, or from the network if one is available,
	 * or else shows a network message. The refresh and search listeners are attached in every
	 * case.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_pulltorefresh, container, false);
		// The host activity must implement OnFragmentChangeListener, or this cast throws
		// ClassCastException.
		onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
		swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		// These preferences hold the dining last-updated time written after each fetch.
		preferences = getActivity().getSharedPreferences("com.belneno.obron", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		diningList = (SwipeMenuListView) rootView.findViewById(R.id.listViewShopList);
		search = (EditText) rootView.findViewById(R.id.editTextSearchShopping);
		userSearchArrayList = new ArrayList<HashMap<String, String>>();
		DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
		dataBaseManage.open();
		Cursor cursor = dataBaseManage.getDining();
		userDataArrayList = new ArrayList<HashMap<String, String>>();
		// A table with rows is shown at once with no network call; only an empty table triggers a
		// fetch here.
		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				// user data

				HashMap<String, String> userHashMap = new HashMap<String, String>();

				// Column order is fixed, from 0 (shop id) to 9 (web), and maps to the same ten
				// keys that the fetch and the search filter use.
				userHashMap.put("SHOPID", cursor.getString(0));

				userHashMap.put("TITLE", cursor.getString(1));

				userHashMap.put("DESCRIPTION", cursor.getString(2));
				userHashMap.put("LOGO", cursor.getString(3));
				userHashMap.put("PHONE", cursor.getString(4));
				userHashMap.put("FLOOR", cursor.getString(5));
				userHashMap.put("TIME", cursor.getString(6));
				userHashMap.put("TIME2", cursor.getString(7));
				userHashMap.put("EMAIL", cursor.getString(8));
				userHashMap.put("WEB", cursor.getString(9));

				// adding HashList to ArrayList
				userDataArrayList.add(userHashMap);

				// Advances the cursor so the next pass of getString calls reads the next row.
				cursor.moveToNext();
			}
			cursor.close();
			dataBaseManage.close();
			printDetail(userDataArrayList);

		} else {
			cursor.close();
			dataBaseManage.close();
			if (CommonClass.isNetworkAvailable(getActivity())) {

				url = "http://shopping-centre.example/api/dinning/list";

				// A new task is needed each time because an AsyncTask instance can be executed
				// only once.
				asyncTask = new WrapperService();
				asyncTask.execute();
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);

				// Posted to the view's queue so the spinner is turned on after the view is laid
				// out rather than during view creation.
				swipeContainer.post(new Runnable() {
					@Override
					public void run() {
						swipeContainer.setRefreshing(true);
					}
				});
			} else {
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
				((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");

			}
		}
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads only when the search box is empty; otherwise the spinner
				// the gesture started is stopped.
				if (search.getText().toString().equals("")) {
					if (CommonClass.isNetworkAvailable(getActivity())) {
						url = "http://shopping-centre.example/api/dinning/list";

						asyncTask = new WrapperService();
						asyncTask.execute();
						rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
					} else {
						// No task runs in this branch to stop the spinner that the gesture
						// started, so it is stopped here.
						swipeContainer.setRefreshing(false);
						rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
						((TextView) rootView.findViewById(R.id.textViewloadingText))
								.setText("Please check network connection");

					}
				} else {
					swipeContainer.setRefreshing(false);
				}

			}
		});
		// Configure the refreshing colors
		swipeContainer.setColorSchemeResources(R.color.green_color, R.color.blue_color);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filter starts again from the full list each time, so deleting characters
				// widens the result again.
				userSearchArrayList.clear();

				for (int i = 0; i < userDataArrayList.size(); i++) {
					// Case-insensitive substring match on the title: "piz" matches "Pizza Place",
					// and an empty search text matches every row.
					if (userDataArrayList.get(i).get("TITLE").toLowerCase()
							.contains(search.getText().toString().toLowerCase())) {
						// Each match is copied into a new map with the same ten keys rather than
						// sharing the original row.
						HashMap<String, String> userHashMap = new HashMap<String, String>();

						userHashMap.put("SHOPID", userDataArrayList.get(i).get("SHOPID"));
						userHashMap.put("TITLE", userDataArrayList.get(i).get("TITLE"));
						userHashMap.put("DESCRIPTION", userDataArrayList.get(i).get("DESCRIPTION"));
						userHashMap.put("LOGO", userDataArrayList.get(i).get("LOGO"));
						userHashMap.put("PHONE", userDataArrayList.get(i).get("PHONE"));
						userHashMap.put("FLOOR", userDataArrayList.get(i).get("FLOOR"));
						userHashMap.put("TIME", userDataArrayList.get(i).get("TIME"));
						userHashMap.put("TIME2", userDataArrayList.get(i).get("TIME2"));
						userHashMap.put("EMAIL", userDataArrayList.get(i).get("EMAIL"));
						userHashMap.put("WEB", userDataArrayList.get(i).get("WEB"));

						// adding HashList to ArrayList
						userSearchArrayList.add(userHashMap);
					}
				}
				// Every keystroke creates a new adapter and listeners through printDetail.
				printDetail(userSearchArrayList);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}

	/**
	 * Shows the given list. It stops the refresh spinner, sets a new adapter and registers the
	 * list listeners again. Those listeners capture userArrayList, so taps and calls use positions
	 * in whichever list, full or filtered, was shown last.
	 */
	private void printDetail(final ArrayList<HashMap<String, String>> userArrayList) {

		preferences.getString("dining_lastupdated", "");
		swipeContainer.setRefreshing(false);
		// Only these keys feed the row layout; SHOPID, TIME2, EMAIL and WEB travel only in the tap
		// bundle.
		shoppinlistadapter = new ShoppingListAdapter(getActivity(), userArrayList,
				new String[] { "TITLE", "DESCRIPTION", "LOGO", "PHONE", "FLOOR", "TIME" });
		shoppinlistadapter.notifyDataSetChanged();
		diningList.setAdapter(shoppinlistadapter);
		// Any change in scroll state hides the keyboard, so scrolling closes the keyboard that the
		// search box opened.
		diningList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				CommonClass.hideKeyboard(getActivity());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Each row gets one swipe item, a call button a quarter of the screen width wide; a
		// 1080-pixel-wide display gives a 270-pixel button.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@SuppressLint("NewApi")
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem callItem = new SwipeMenuItem(getActivity());

				callItem.setBackground(new ColorDrawable(Color.parseColor("#1889cf")));

				// Get the size of the display
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				callItem.setWidth(width / 4);

				callItem.setIcon(R.drawable.ic_swipe_to_call1);
				menu.addMenuItem(callItem);

			}
		};

		diningList.setMenuCreator(creator);
		diningList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item, the call button; a row with an empty phone string
				// places no call.
				switch (index) {
				case 0:
					if (!userArrayList.get(position).get("PHONE").equals("")) {
						CommonClass.makeCall(getActivity(), userArrayList.get(position).get("PHONE"));
					}
					break;

				}
				return false;
			}
		});

		// Pull-to-refresh is turned off while a row is being swiped, so a sideways swipe that
		// drifts down does not start a reload, and turned back on when the swipe ends.
		diningList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
				CommonClass.hideKeyboard(getActivity());
				swipeContainer.setEnabled(false);
			}

			@Override
			public void onSwipeEnd(int position) {
				swipeContainer.setEnabled(true);
				// swipe end
			}
		});

		// Passes every field of the tapped row, plus FROM set to DINING, to a new shop detail
		// fragment that the activity shows with back navigation.
		diningList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("TITLE", userArrayList.get(position).get("TITLE"));
				bundle.putString("SHOPID", userArrayList.get(position).get("SHOPID"));
				bundle.putString("FROM", "DINING");
				bundle.putString("DESCRIPTION", userArrayList.get(position).get("DESCRIPTION"));
				bundle.putString("LOGO", userArrayList.get(position).get("LOGO"));
				bundle.putString("FLOOR", userArrayList.get(position).get("FLOOR"));
				bundle.putString("PHONE", userArrayList.get(position).get("PHONE"));
				bundle.putString("TIME", userArrayList.get(position).get("TIME"));
				bundle.putString("TIME2", userArrayList.get(position).get("TIME2"));
				bundle.putString("EMAIL", userArrayList.get(position).get("EMAIL"));
				bundle.putString("WEB", userArrayList.get(position).get("WEB"));
				Fragment fragment = new MainFragmentShopDetail();
				fragment.setArguments(bundle);
				onFragmentChangeListener.onFragmentChangeWithBack(fragment);
			}
		});

	}

	/**
	 * Downloads the dining XML off the main thread; parsing, table writes and cache eviction run
	 * in onPostExecute on the main thread.
	 */
	private class WrapperService extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// Reads the url field when it runs; each caller sets it before execute.
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null result skips parsing and keeps the table and the list; the last-updated time
			// is still stored and the list is shown again.
			if (result != null) {
				try {

					Document doc = XMLParser.getDomElement(result);

					// Each xml element's child nodes are treated as dining records; each one is
					// cast to Element and read by tag name.
					NodeList nx = doc.getElementsByTagName("xml");
					// Only a parsed response replaces the list and empties the table.
					userDataArrayList = new ArrayList<HashMap<String, String>>();
					userDataArrayList.clear();
					DataBaseManage table = new DataBaseManage(getActivity());
					table.open();
					// The table is emptied before the loop so the inserts below replace the
					// previous rows rather than add to them.
					table.deleteDiningTable();
					table.close();
					for (int i = 0; i < nx.getLength(); i++) {
						NodeList nl = nx.item(i).getChildNodes();

						for (int j = 0; j < nl.getLength(); j++) {

							Element e = (Element) nl.item(j);

							// user data

							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("SHOPID", XMLParser.getValue(e, "shopid"));
							userHashMap.put("TITLE", XMLParser.getValue(e, "title"));
							userHashMap.put("DESCRIPTION", XMLParser.getValue(e, "description"));
							userHashMap.put("LOGO", XMLParser.getValue(e, "logo"));
							userHashMap.put("PHONE", XMLParser.getValue(e, "phone"));
							userHashMap.put("FLOOR", XMLParser.getValue(e, "floor"));
							// Both times are upper-cased in the list and in the table, so rows
							// from the table and fresh rows look the same.
							userHashMap.put("TIME", XMLParser.getValue(e, "time1").toUpperCase());
							userHashMap.put("TIME2", XMLParser.getValue(e, "time2").toUpperCase());
							userHashMap.put("EMAIL", XMLParser.getValue(e, "email"));
							userHashMap.put("WEB", XMLParser.getValue(e, "web"));

							// adding HashList to ArrayList
							userDataArrayList.add(userHashMap);

							// insert data into database
							DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
							dataBaseManage.open();
							dataBaseManage.insertDining(XMLParser.getValue(e, "shopid"),
									XMLParser.getValue(e, "title"), XMLParser.getValue(e, "description"),
									XMLParser.getValue(e, "logo"), XMLParser.getValue(e, "phone"),
									XMLParser.getValue(e, "floor"), XMLParser.getValue(e, "time1").toUpperCase(),
									XMLParser.getValue(e, "time2").toUpperCase(), XMLParser.getValue(e, "email"),
									XMLParser.getValue(e, "web"));
							dataBaseManage.close();
							// Removes the logo from the image loader's disk and memory caches so a
							// changed logo at the same path is downloaded again; any failure skips
							// only this record's cache removal.
							try {
								File file = imageLoader.getDiskCache()
										.get("http://shopping-centre.example/" + XMLParser.getValue(e, "logo"));

								if (file.exists()) {
									file.delete();
								}
								MemoryCacheUtils.removeFromCache(
										"http://shopping-centre.example/" + XMLParser.getValue(e, "logo"),
										imageLoader.getMemoryCache());
							} catch (Exception e1) {
							}

						}
					}

				} catch (Exception e) {

				}

			}
			// The pattern gives a month abbreviation, a comma, a two-digit day and a 12-hour time
			// with an AM/PM marker.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM,dd hh:mm a");
			String currentDateandTime = sdf.format(new Date());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("dining_lastupdated", currentDateandTime);
			editor.commit();

			// Shows the full list, new or unchanged, whatever text the search box holds.
			printDetail(userDataArrayList);
		}
	}

	/**
	 * Hides the keyboard when the fragment is paused so it does not stay open over the next
	 * screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CommonClass.hideKeyboard(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// asyncTask is null when the list came from the database; the catch absorbs that. It is
			// cancelled once the view is gone; a pause lets it finish.
			asyncTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
