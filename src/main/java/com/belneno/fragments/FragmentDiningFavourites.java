/*
 * Shows the dining favourites read once from the local database when the view is created, or a
 * message when there are none. The rows go into one list, which printDetail binds to the adapter,
 * the swipe-to-call menu and the tap that opens the shop detail fragment. This screen makes no
 * network fetch and has no refresh.
 */
package com.belneno.fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belneno.adapters.ShoppingListAdapter;
import com.belneno.oberon.R;
import com.belneno.utils.CommonClass;
import com.belneno.utils.DataBaseManage;
import com.belneno.utils.OnFragmentChangeListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentDiningFavourites extends Fragment {
	View rootView;
	OnFragmentChangeListener onFragmentChangeListener;
	SwipeMenuListView listView;
	ShoppingListAdapter shoppinlistadapter;
	/**
	 * Filled only in onCreateView; the call and tap handlers index into it by row position.
	 */
	private ArrayList<HashMap<String, String>> userDataArrayList;

	/**
	 * The host activity must implement OnFragmentChangeListener, or the cast below throws
	 * ClassCastException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
		onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
		listView = (SwipeMenuListView) rootView.findViewById(R.id.listViewFavorites);
		userDataArrayList = new ArrayList<HashMap<String, String>>();
		DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
		dataBaseManage.open();
		// Only favourites tagged DINING are returned; the tag comes back in column 10.
		Cursor cursor = dataBaseManage.getFavorite("DINING");

		// Reads exactly getCount rows in cursor order; a count of zero leaves the list empty and
		// shows the message.
		for (int i = 0; i < cursor.getCount(); i++) {
			// user data

			HashMap<String, String> userHashMap = new HashMap<String, String>();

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
			// FROM is kept in each row, but the tap handler sends DINING instead of this value.
			userHashMap.put("FROM", cursor.getString(10));

			// adding HashList to ArrayList

			userDataArrayList.add(userHashMap);
			cursor.moveToNext();

		}

		cursor.close();
		dataBaseManage.close();
		printDetail();

		return rootView;
	}

	/**
	 * Shows the list once. The loading layout is hidden when there are rows; with none, it carries
	 * the "No data found" message.
	 */
	private void printDetail() {

		if (userDataArrayList.size() > 0) {
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("No data  found...");
		}

		shoppinlistadapter = new ShoppingListAdapter(getActivity(), userDataArrayList,
				new String[] { "TITLE", "DESCRIPTION", "LOGO", "PHONE", "FLOOR", "TIME" });
		shoppinlistadapter.notifyDataSetChanged();
		listView.setAdapter(shoppinlistadapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem callItem = new SwipeMenuItem(getActivity());

				callItem.setBackground(new ColorDrawable(Color.parseColor("#1889cf")));

				// Get the size of the display
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				// The call button is a quarter of the display width, for example 270 pixels on a
				// 1080-pixel-wide screen.
				callItem.setWidth(width / 4);

				callItem.setIcon(R.drawable.ic_swipe_to_call1);
				menu.addMenuItem(callItem);

			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Index 0 is the only menu item; a row with an empty phone string places no
					// call.
					if (!userDataArrayList.get(position).get("PHONE").equals("")) {
						CommonClass.makeCall(getActivity(), userDataArrayList.get(position).get("PHONE"));
					}
					break;

				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("TITLE", userDataArrayList.get(position).get("TITLE"));
				bundle.putString("SHOPID", userDataArrayList.get(position).get("SHOPID"));
				// FROM is always DINING here, whatever the row's stored column-10 value.
				bundle.putString("FROM", "DINING");
				bundle.putString("DESCRIPTION", userDataArrayList.get(position).get("DESCRIPTION"));
				bundle.putString("LOGO", userDataArrayList.get(position).get("LOGO"));
				bundle.putString("FLOOR", userDataArrayList.get(position).get("FLOOR"));
				bundle.putString("PHONE", userDataArrayList.get(position).get("PHONE"));
				bundle.putString("TIME", userDataArrayList.get(position).get("TIME"));
				bundle.putString("TIME2", userDataArrayList.get(position).get("TIME2"));
				bundle.putString("EMAIL", userDataArrayList.get(position).get("EMAIL"));
				bundle.putString("WEB", userDataArrayList.get(position).get("WEB"));
				Fragment fragment = new MainFragmentShopDetail();
				fragment.setArguments(bundle);
				// The detail fragment is shown with back navigation, so Back returns to this list.
				onFragmentChangeListener.onFragmentChangeWithBack(fragment);
			}
		});
	}

}
