/*
 * Lists shops using the local database first. onCreateView loads cached rows through
 * DataBaseManage and shows them at once. It fetches from the server only when the table is empty
 * or the user pulls to refresh. WrapperService's result rewrites the shop table, evicts each logo
 * from the image caches and stores a last-updated time in preferences. printDetail binds whichever
 * list is current, full or filtered by the search box, and attaches the swipe-to-call menu, the
 * gesture coordination and the item click that opens MainFragmentShopDetail. Handlers index into
 * the list passed to the latest printDetail call, so positions always match the visible rows.
 */
package com.belneno.fragments;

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

public class FragmentShopping extends Fragment {
	View rootView;
	SwipeMenuListView shoppingList;
	/**
	 * Static, so the rows outlive this fragment instance. Each successful fetch replaces it with a
	 * new list.
	 */
	private static ArrayList<HashMap<String, String>> userDataArrayList;
	EditText search;
	WrapperService shopasyncTask;
	String url;
	ArrayList<HashMap<String, String>> userSearchArrayList;
	ImageLoader imageLoader;
	ShoppingListAdapter shoppinlistadapter;
	OnFragmentChangeListener onFragmentChangeListener;
	private SwipeRefreshLayout swipeContainer;
	SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_pulltorefresh,
				container, false);
		// The host activity must implement OnFragmentChangeListener, or this cast throws
		// ClassCastException.
		onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
		swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		preferences = getActivity().getSharedPreferences(
				"com.belneno.obron", Context.MODE_PRIVATE);
		
		shoppingList = (SwipeMenuListView) rootView
				.findViewById(R.id.listViewShopList);
		imageLoader = ImageLoader.getInstance();
		search = (EditText) rootView
				.findViewById(R.id.editTextSearchShopping);
		userSearchArrayList = new ArrayList<>();
		DataBaseManage baseManage = new DataBaseManage(getActivity());
		baseManage.open();
		// Columns are read by index 0 to 9 in the order shopid, title, description, logo, phone,
		// floor, time, time2, email, web. getShoppping's column order must match.
		Cursor cursor = baseManage.getShoppping();
		userDataArrayList = new ArrayList<HashMap<String, String>>();
		if (cursor.getCount() > 0) {
			// Each row is read before moveToNext, so the loop relies on the cursor already sitting
			// on the first row when it is returned.
			for (int i = 0; i < cursor.getCount(); i++) {
				HashMap<String, String> userHashMap = new HashMap<>();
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
				userDataArrayList.add(userHashMap);
				cursor.moveToNext();
			}
			cursor.close();
			baseManage.close();
			// Cached rows are shown with no network request; fresh data then comes only from
			// pull-to-refresh.
			printDetail(userDataArrayList);
		} else {
			cursor.close();
			baseManage.close();
			if (CommonClass.isNetworkAvailable(getActivity())) {
				url = "http://retail.example/api/shopping/list";
				shopasyncTask = new WrapperService();
				shopasyncTask.execute();
				// Posted to the view's queue so the spinner is turned on once the layout is
				// attached.
				swipeContainer.post(new Runnable() {
				    @Override
				    public void run() {
				    	swipeContainer.setRefreshing(true);
				    }
				});
				// The spinner shows progress here, so the loading layout is hidden.
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
				((TextView)rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
			}

		}

		


		
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh while search text is present is refused and the spinner stopped. This
				// keeps a filtered view from being replaced by the full list mid-search.
				if (search.getText().toString().equals("")) {
					if (CommonClass.isNetworkAvailable(getActivity())) {
							url = "http://retail.example/api/shopping/list";
							shopasyncTask = new WrapperService();
							shopasyncTask.execute();
							rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
							swipeContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeContainer.setRefreshing(true);
                                }
                            });
					}else {
						swipeContainer.setRefreshing(false);

						rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
						((TextView)rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
					}
				} else {
					swipeContainer.setRefreshing(false);
				}
			}
		});

		
		swipeContainer.setColorSchemeResources(R.color.green_color,
				R.color.blue_color);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The filter is rebuilt from scratch on every keystroke as a case-insensitive
				// substring match on TITLE. For example, "ca" matches "Cafe Blue". Empty text
				// matches every row, because contains("") is true. All ten keys are copied, so the
				// detail click still has every field.
				userSearchArrayList.clear();
				for (int i = 0; i < userDataArrayList.size(); i++) {
					if (userDataArrayList.get(i).get("TITLE").toLowerCase()
							.contains(search.getText().toString().toLowerCase())) {
						HashMap<String, String> userHashMap = new HashMap<>();
						userHashMap.put("SHOPID",
								userDataArrayList.get(i).get("SHOPID"));
						userHashMap.put("TITLE",
								userDataArrayList.get(i).get("TITLE"));
						userHashMap.put("DESCRIPTION",
								userDataArrayList.get(i).get("DESCRIPTION"));
						userHashMap.put("LOGO",
								userDataArrayList.get(i).get("LOGO"));
						userHashMap.put("PHONE",
								userDataArrayList.get(i).get("PHONE"));
						userHashMap.put("FLOOR",
								userDataArrayList.get(i).get("FLOOR"));
						userHashMap.put("TIME",
								userDataArrayList.get(i).get("TIME"));
						userHashMap.put("TIME2",
								userDataArrayList.get(i).get("TIME2"));
						userHashMap.put("EMAIL",
								userDataArrayList.get(i).get("EMAIL"));
						userHashMap.put("WEB",
								userDataArrayList.get(i).get("WEB"));
						userSearchArrayList.add(userHashMap);
					}
				}
				// A new adapter and new handlers are bound to the filtered list, so a tap at
				// position 0 refers to the first matching shop.
				printDetail(userSearchArrayList);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});

		return rootView;
	}

	@SuppressWarnings("deprecation")
	void printDetail(final ArrayList<HashMap<String, String>> userArrayList) {
		preferences.getString("shopping_lastupdated", "");

		// Only these six keys are handed to the adapter; TIME2, EMAIL, WEB and SHOPID stay in the
		// maps for the detail click.
		shoppinlistadapter = new ShoppingListAdapter(getActivity(), userArrayList,
				new String[] { "TITLE", "DESCRIPTION", "LOGO", "PHONE",
						"FLOOR", "TIME" });
		// Every bind stops the spinner, both after a fetch and after a filter.
		swipeContainer.setRefreshing(false);
		shoppinlistadapter.notifyDataSetChanged();
		shoppingList.setAdapter(shoppinlistadapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "call" item
				SwipeMenuItem callItem = new SwipeMenuItem(
						getActivity());
				// set item background
				callItem.setBackground(new ColorDrawable(Color
						.parseColor("#1889cf")));
				// set item width
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				// The call button takes a quarter of the screen width; for example, 1080 px wide
				// gives 270.
				callItem.setWidth(width / 4);
				// set item icon
				callItem.setIcon(R.drawable.ic_swipe_to_call1);
				// add to menu
				menu.addMenuItem(callItem);
			}
		};

		shoppingList.setMenuCreator(creator);

		shoppingList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the keyboard so it does not cover the list while
				// browsing.
				CommonClass.hideKeyboard(getActivity());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		shoppingList
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {

						// Index 0 is the only item the creator adds, the call button. A shop with
						// an empty PHONE is simply not called.
						switch (index) {
						case 0:
							if (!userArrayList.get(position).get("PHONE")
									.equals(""))
								CommonClass.makeCall(getActivity(),
										userArrayList.get(position)
												.get("PHONE"));
							break;
						}
						return false;
					}
				});

		shoppingList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// Pull-to-refresh is disabled during a horizontal swipe so the two gestures do not
				// fight. onSwipeEnd re-enables it.
				swipeContainer.setEnabled(false);
				CommonClass.hideKeyboard(getActivity());
			}

			@Override
			public void onSwipeEnd(int position) {
				swipeContainer.setEnabled(true);
			}
		});
		shoppingList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
											int position, long id) {
						Bundle bundle = new Bundle();
						bundle.putString("TITLE",
								userArrayList.get(position).get("TITLE"));
						bundle.putString("SHOPID", userArrayList
								.get(position).get("SHOPID"));
						// FROM is "SHOPPING", one of the values FragmentOffersDetailPage branches
						// on to pick its endpoint.
						bundle.putString("FROM", "SHOPPING");
						bundle.putString("DESCRIPTION", userArrayList
								.get(position).get("DESCRIPTION"));
						bundle.putString("LOGO",
								userArrayList.get(position).get("LOGO"));
						bundle.putString("FLOOR",
								userArrayList.get(position).get("FLOOR"));
						bundle.putString("PHONE",
								userArrayList.get(position).get("PHONE"));
						bundle.putString("TIME",
								userArrayList.get(position).get("TIME"));
						bundle.putString("TIME2",
								userArrayList.get(position).get("TIME2"));
						bundle.putString("EMAIL",
								userArrayList.get(position).get("EMAIL"));
						bundle.putString("WEB",
								userArrayList.get(position).get("WEB"));
						// Opened via onFragmentChangeWithBack, so the host can return to this
						// list.
						MainFragmentShopDetail detail = new MainFragmentShopDetail();
						detail.setArguments(bundle);
						onFragmentChangeListener.onFragmentChangeWithBack(detail);
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard left open by the search box when the fragment leaves the screen.
		CommonClass.hideKeyboard(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelled once the view is gone; a pause lets the load finish.
		try {
			shopasyncTask.cancel(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private class WrapperService extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread. A null result means nothing is parsed and the current list
			// is rebound.
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Document doc = XMLParser.getDomElement(result);
				NodeList nl = doc.getElementsByTagName("xml");
				// Only a response replaces the list and empties the table; a failed fetch keeps them.
				userDataArrayList = new ArrayList<HashMap<String, String>>();
				userDataArrayList.clear();
				DataBaseManage table = new DataBaseManage(getActivity());
				table.open();
				// The table is emptied before any insert so rows from an earlier fetch are not
				// duplicated.
				table.deleteShopTable();
				table.close();
				for (int i = 0; i < nl.getLength(); i++) {
					NodeList content = nl.item(i).getChildNodes();
					for (int j = 0; j < content.getLength(); j++) {
						// Every child of every <xml> element becomes a row. Unlike the offers
						// page, there is no filter on an empty title.
						Element value = (Element) content.item(j);
						HashMap<String, String> userHashMap = new HashMap<String, String>();
						userHashMap.put("SHOPID",
								XMLParser.getValue(value, "shopid"));
						userHashMap.put("TITLE",
								XMLParser.getValue(value, "title"));
						userHashMap.put("DESCRIPTION",
								XMLParser.getValue(value, "description"));
						userHashMap.put("LOGO",
								XMLParser.getValue(value, "logo"));
						userHashMap.put("PHONE",
								XMLParser.getValue(value, "phone"));
						userHashMap.put("FLOOR",
								XMLParser.getValue(value, "floor"));
						// Opening times are uppercased in both the list and the database, so
						// cached and fresh rows look the same.
						userHashMap.put("TIME",
								XMLParser.getValue(value, "time1").toUpperCase());
						userHashMap.put("TIME2",
								XMLParser.getValue(value, "time2").toUpperCase());
						userHashMap.put("EMAIL",
								XMLParser.getValue(value, "email"));
						userHashMap.put("WEB", XMLParser.getValue(value, "web"));
						userDataArrayList.add(userHashMap);

						// The database is opened and closed once per row, in step with the
						// in-memory add above.
						DataBaseManage baseManage = new DataBaseManage(
								getActivity());
						baseManage.open();
						baseManage
								.insertShopping(
										XMLParser.getValue(value, "shopid"),
										XMLParser.getValue(value, "title"),
										XMLParser.getValue(value,
                                                "description"), XMLParser
												.getValue(value, "logo"),
										XMLParser.getValue(value, "phone"),
										XMLParser.getValue(value, "floor"),
										XMLParser.getValue(value, "time1")
												.toUpperCase(), XMLParser
												.getValue(value, "time2")
												.toUpperCase(), XMLParser
												.getValue(value, "email"),
										XMLParser.getValue(value, "web"));
						baseManage.close();
						// The logo's disk and memory cache entries are evicted so a changed image
						// at the same path is downloaded again. Any exception is ignored, so one
						// image cannot stop the loop.
						try {
							File file = imageLoader.getDiskCache().get(
									"http://retail.example/"
											+ XMLParser.getValue(value, "logo"));
							if (file.exists()) {
								file.delete();
							}
                            MemoryCacheUtils.removeFromCache("http://retail.example/"
                                    + XMLParser.getValue(value, "logo"), imageLoader.getMemoryCache());
						} catch (Exception e) {

						}
					}
				}

                // The pattern gives a month abbreviation, the day and a 12-hour time with AM/PM;
                // the preference holds it as text.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM,dd hh:mm a");
                String currentDateandTime = sdf.format(new Date());
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("shopping_lastupdated", currentDateandTime);
				// commit writes synchronously before the list is rebound.
				editor.commit();
			}
			// Also after a failed fetch, so the refresh spinner stops over the kept list.
			printDetail(userDataArrayList);
		}
	}
}
