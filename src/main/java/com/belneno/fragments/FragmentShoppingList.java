/*
 * Keeps the on-screen list in step with the shoppinglist table. Every add or swipe-delete writes
 * through a short-lived DataBaseManage, and printDetail then reloads both lists from the table, so
 * the table decides what is shown. items feeds the adapter, and itemIds holds the matching row ids
 * at the same indexes.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belneno.oberon.R;
import com.belneno.utils.DataBaseManage;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * The user's own list of things to buy (menu 13), kept in the local database. Items are added
 * from the entry field and deleted with a swipe.
 */
public class FragmentShoppingList extends Fragment {

	EditText itemText;
	SwipeMenuListView listView;
	ArrayAdapter<String> adapter;
	/**
	 * Parallel lists: index i in items and in itemIds describe the same row, which lets a list
	 * position pick the id to delete.
	 */
	ArrayList<String> items, itemIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shopping_list, container, false);
		itemText = (EditText) rootView.findViewById(R.id.editTextShoppingListItem);
		listView = (SwipeMenuListView) rootView.findViewById(R.id.listViewShoppingList);
		items = new ArrayList<String>();
		itemIds = new ArrayList<String>();
		// The adapter is backed by items itself, so printDetail refills that list in place and
		// then only has to notify the adapter.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		printDetail();

		rootView.findViewById(R.id.buttonAddShoppingList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String item = itemText.getText().toString().trim();
				// The input is trimmed first, so a field holding only spaces counts as empty and
				// gets the toast.
				if (item.equals("")) {
					Toast.makeText(getActivity(), "Enter an item...", Toast.LENGTH_SHORT).show();
				} else {
					// Each action opens and closes its own connection rather than keeping one open
					// for the fragment's lifetime.
					DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
					dataBaseManage.open();
					dataBaseManage.insertShoppingList(item);
					dataBaseManage.close();
					itemText.setText("");
					printDetail();
				}
			}
		});

		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				// The delete button is a quarter of the screen width, e.g. 270 px on a display
				// 1080 px wide.
				deleteItem.setWidth(size.x / 4);
				deleteItem.setIcon(R.drawable.delete_shoplist);
				menu.addMenuItem(deleteItem);
			}
		});

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
				dataBaseManage.open();
				// The swipe position indexes itemIds, which holds the table id of the row shown at
				// that position.
				dataBaseManage.deleteShoppingList(itemIds.get(position));
				dataBaseManage.close();
				printDetail();
				return false;
			}
		});
		return rootView;
	}

	/**
	 * Reads the list back from the database into the adapter.
	 */
	private void printDetail() {
		items.clear();
		itemIds.clear();
		DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
		dataBaseManage.open();
		Cursor cursor = dataBaseManage.getShoppingList();
		// getShoppingList returns the cursor already on its first row, so each pass reads and then
		// advances; with zero rows the loop body never runs.
		for (int i = 0; i < cursor.getCount(); i++) {
			// Column 0 is id and column 1 is item, in the order getShoppingList's query asks for
			// them.
			itemIds.add(cursor.getString(0));
			items.add(cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();
		dataBaseManage.close();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("SHOPPING LIST");
	}
}
