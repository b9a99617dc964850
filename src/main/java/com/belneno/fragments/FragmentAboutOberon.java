/*
 * Shows an about screen with three tabs (overview, opening hours and floor plan) and social icons
 * that open a web address through an ACTION_VIEW intent. onCreateView inflates the layout, looks
 * up every view and wires the listeners. Each tab listener swaps the icons, backgrounds, text
 * colours and which content panel is visible. The floor plan tab fills a grid from a shared list,
 * and fetches it first through WrapperServiceFloorPlan when the list is empty. That task parses
 * the reply into title and image maps and hands them to printData, while onDestroyView cancels it
 * and onResume sets the host toolbar title.
 */
package com.belneno.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belneno.adapters.FloorPlanAdapter;
import com.belneno.adapters.GalleryViewPagerActivity;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentAboutOberon extends Fragment {
	ImageView overviewImage, openinghoursImage, floorplanImage, fb, twit, gplus, linkedIn;
	ScrollView layoutOverview;
	LinearLayout layoutOpeningHours, openinghoursTab, overviewtBG, openinghourstBG, overviewTab, floorplanTab, floorplanBG;
	RelativeLayout layoutFloorPlan;
	TextView overviewText, openinghoursText, floorplanText;
	/**
	 * Static, so it is shared by every instance, but onCreateView replaces it with an empty list
	 * each time. Cached floor plans therefore last only as long as one view. Each map holds the
	 * keys TITLE and LOGO.
	 */
	private static ArrayList<HashMap<String, String>> galleryImageArrayList;
	/**
	 * Stays null until the floor plan tab starts its first fetch.
	 */
	WrapperServiceFloorPlan mWrapperService;
	FloorPlanAdapter galleryAdapter;
	View rootView;
	GridView floorPlanGrid;
	/**
	 * doInBackground reads this field rather than its params, so it must be assigned before
	 * execute is called.
	 */
	String url;

	/**
	 * Silences the lint warning for setBackground, which the tab listeners call only on API 16 and
	 * later.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_about_oberon, container, false);
		// Starting from an empty list makes the first floor plan tap fetch from the network.
		galleryImageArrayList = new ArrayList<HashMap<String, String>>();

		layoutOverview = (ScrollView) rootView.findViewById(R.id.layoutOverview);
		layoutOpeningHours = (LinearLayout) rootView.findViewById(R.id.layoutOpeningHours);
		layoutFloorPlan = (RelativeLayout) rootView.findViewById(R.id.layoutFloorPlan);

		overviewTab = (LinearLayout) rootView.findViewById(R.id.LayoutOverviewTab);
		openinghoursTab = (LinearLayout) rootView.findViewById(R.id.LayoutOpeningHoursTab);
		floorplanTab = (LinearLayout) rootView.findViewById(R.id.LayoutFloorPlanTab);

		overviewImage = (ImageView) rootView.findViewById(R.id.imageViewOverViewTab);
		openinghoursImage = (ImageView) rootView.findViewById(R.id.imageViewOpeningHoursTab);
		floorplanImage = (ImageView) rootView.findViewById(R.id.imageViewFloorPlanTab);

		overviewtBG = (LinearLayout) rootView.findViewById(R.id.imageViewOverviewBG);
		openinghourstBG = (LinearLayout) rootView.findViewById(R.id.imageViewOpeningHoursBG);
		floorplanBG = (LinearLayout) rootView.findViewById(R.id.imageViewFloorPlanBG);

		overviewText = (TextView) rootView.findViewById(R.id.textViewOverviewTab);
		openinghoursText = (TextView) rootView.findViewById(R.id.textViewOpeningHoursTab);
		floorplanText = (TextView) rootView.findViewById(R.id.textViewFloorPlanTab);
		floorPlanGrid = (GridView) rootView.findViewById(R.id.gridViewFloorPlan);

		fb = (ImageView) rootView.findViewById(R.id.imageViewFb);
		twit = (ImageView) rootView.findViewById(R.id.imageViewTwitter);
		gplus = (ImageView) rootView.findViewById(R.id.imageViewGPlus);
		linkedIn = (ImageView) rootView.findViewById(R.id.imageViewLinkedIn);

		fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.facebook.com/ExampleMall"));
				startActivity(i);
			}
		});

		twit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://twitter.com/ExampleMall"));
				startActivity(i);
			}
		});

		gplus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://plus.google.com/000000000000000000000/about"));
				startActivity(i);

			}
		});
		linkedIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		overviewTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Making the active tab unclickable stops repeated taps from rerunning this
				// handler, and the other two are re-enabled so they can be chosen.
				overviewTab.setClickable(false);
				openinghoursTab.setClickable(true);
				floorplanTab.setClickable(true);
				overviewImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_overview_icon_active));
				openinghoursImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_openinghour_icon));
				floorplanImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_floorplan_icon));
				// setBackground exists from Jelly Bean (API 16); older releases use the deprecated
				// setBackgroundDrawable to the same effect.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					overviewtBG.setBackground(getResources().getDrawable(R.drawable.tab_bg));
					openinghourstBG.setBackground(null);
					floorplanBG.setBackground(null);
				} else {
					overviewtBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
					openinghourstBG.setBackgroundDrawable(null);
					floorplanBG.setBackgroundDrawable(null);
				}
				overviewText.setTextColor(Color.BLACK);
				openinghoursText.setTextColor(getResources().getColor(R.color.text_color));
				floorplanText.setTextColor(getResources().getColor(R.color.text_color));
				// Exactly one of the three content panels is visible after each tab switch.
				layoutOverview.setVisibility(View.VISIBLE);
				layoutOpeningHours.setVisibility(View.GONE);
				layoutFloorPlan.setVisibility(View.GONE);
			}
		});

		openinghoursTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the overview handler, with opening hours as the active tab.
				overviewTab.setClickable(true);
				openinghoursTab.setClickable(false);
				floorplanTab.setClickable(true);
				overviewImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_overview_icon));
				openinghoursImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_openinghour_icon_active));
				floorplanImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_floorplan_icon));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					overviewtBG.setBackground(null);
					openinghourstBG.setBackground(getResources().getDrawable(R.drawable.tab_bg));
					floorplanBG.setBackground(null);

				} else {
					overviewtBG.setBackgroundDrawable(null);
					openinghourstBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
					floorplanBG.setBackgroundDrawable(null);
				}
				overviewText.setTextColor(getResources().getColor(R.color.text_color));
				openinghoursText.setTextColor(Color.BLACK);
				floorplanText.setTextColor(getResources().getColor(R.color.text_color));
				layoutOverview.setVisibility(View.GONE);
				layoutOpeningHours.setVisibility(View.VISIBLE);
				layoutFloorPlan.setVisibility(View.GONE);
			}
		});

		floorplanTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same switch as the other tabs, followed by loading the floor plan data.
				overviewTab.setClickable(true);
				openinghoursTab.setClickable(true);
				floorplanTab.setClickable(false);
				overviewImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_overview_icon));
				openinghoursImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_openinghour_icon));
				floorplanImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_floorplan_icon_active));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					overviewtBG.setBackground(null);
					openinghourstBG.setBackground(null);
					floorplanBG.setBackground(getResources().getDrawable(R.drawable.tab_bg));
				} else {
					overviewtBG.setBackgroundDrawable(null);
					openinghourstBG.setBackgroundDrawable(null);
					floorplanBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
				}
				overviewText.setTextColor(getResources().getColor(R.color.text_color));
				openinghoursText.setTextColor(getResources().getColor(R.color.text_color));
				floorplanText.setTextColor(Color.BLACK);
				layoutOverview.setVisibility(View.GONE);
				layoutOpeningHours.setVisibility(View.GONE);
				layoutFloorPlan.setVisibility(View.VISIBLE);
				// Reuse already loaded floor plans, otherwise fetch them
				if (galleryImageArrayList.size() > 0) {
					printData(galleryImageArrayList);
				} else {
					// With no network the message replaces the loading text, and the list stays
					// empty, so the next tap on this tab tries again.
					if (CommonClass.isNetworkAvailable(getActivity())) {
						url = "http://mall.example/api/floorplan/list";
						mWrapperService = new WrapperServiceFloorPlan();
						mWrapperService.execute();
					} else {
						rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
						((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
					}
				}
			}
		});
		return rootView;
	}

	/**
	 * The String parameters go unused, and the request address comes from the url field.
	 */
	private class WrapperServiceFloorPlan extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// The list is cleared on the UI thread before the background work starts, so a repeat
			// fetch does not append to old entries.
			galleryImageArrayList.clear();
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Loading data...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the returned text, which may be null, is passed to
			// onPostExecute.
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result skips parsing, leaving the loading layout showing "Loading
				// data...".
				if (result != null) {
					Document doc = XMLParser.getDomElement(result);
					// Each child of every xml element becomes one map. For example, one xml
					// element with two children yields two entries, each holding the child's title
					// and image values.
					NodeList nl = doc.getElementsByTagName("xml");
					for (int i = 0; i < nl.getLength(); i++) {
						NodeList nl2 = nl.item(i).getChildNodes();
						for (int j = 0; j < nl2.getLength(); j++) {
							// Every child node is cast to Element. Any exception in this loop
							// jumps to the catch, which skips printData, so the loading layout
							// stays visible.
							Element eFile = (Element) nl2.item(j);
							HashMap<String, String> userHashMap = new HashMap<String, String>();
							userHashMap.put("TITLE", XMLParser.getValue(eFile, "title"));
							userHashMap.put("LOGO", XMLParser.getValue(eFile, "image"));
							galleryImageArrayList.add(userHashMap);
						}
					}
					printData(galleryImageArrayList);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Hides the loading layout, binds the list to the grid and makes each cell open the gallery.
	 */
	private void printData(ArrayList<HashMap<String, String>> arrayList) {
		rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
		try {
			// The key array tells the adapter which map keys to read, title first and then logo.
			galleryAdapter = new FloorPlanAdapter(getActivity(), arrayList, new String[] { "TITLE", "LOGO" });
			galleryAdapter.notifyDataSetChanged();
			floorPlanGrid.setAdapter(galleryAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each call replaces any earlier item listener on the grid.
		floorPlanGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), GalleryViewPagerActivity.class);
				// The clicked position matches the index of the map in the list, and it travels to
				// the gallery as the "position" extra.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("position", position);
				startActivity(i);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// mWrapperService stays null until the floor plan tab first starts a fetch; the catch
			// absorbs that case. Cancelling with interrupt once the view is gone means
			// onPostExecute does not run for this task; a pause lets it finish.
			mWrapperService.cancel(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		// toolbar_title is looked up in the host activity's views. Setting it on every resume
		// restores the title after returning from the gallery.
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("ABOUT EXAMPLE MALL");
	}

}
