/*
 * Shows the fixed section names as a list and opens SubCategory with the tapped row passed as a
 * one-based section number.
 */
package com.belneno.oberon;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the sections, and a tap opens SubCategory at that drawer position.
 */
public class MainActivity extends ListActivity {

	/**
	 * The order of this array sets the section numbers, so inserting or moving an entry renumbers
	 * every section after it.
	 */
	static final String[] SECTIONS = { "ABOUT OBERON", "OFFERS", "EVENTS", "NEWS", "MOVIES", "SHOPPING",
			"DINING", "FUN", "BRANDS", "FAVORITES", "GALLERY", "SERVICES", "SHOPPING LIST", "CONTACT US" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SECTIONS));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions start at zero, so "ABOUT OBERON" sends 1 and "CONTACT US" at position 13 sends
		// 14.
		startActivity(new Intent(this, SubCategory.class).putExtra("id", position + 1));
	}
}
