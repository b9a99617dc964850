/*
 * Shows one shop's detail as a two-tab screen with Overview and Offers tabs. onCreateView creates
 * the tab host and, when the network is up, starts a background fetch of the shop's XML using the
 * SHOP argument. Tabs are added only in onPostExecute, after the fetch ends, so with no network
 * the host stays empty. The parsed fields travel to both tab fragments in one Bundle, setTabLook
 * styles the tabs afterwards, and onDestroyView cancels the fetch.
 */
package com.belneno.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivityBrandDetail extends Fragment {

	String TITLE;
	HashMap<String, String> userHashMap;
	WrapperService async;
	String url;
	/**
	 * Null from the start of each fetch until a node with a non-empty description is parsed; being
	 * public, it can be read from outside the fragment.
	 */
	public String mDescription;

	private FragmentTabHost tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host is both the view returned here and the container that the fetch result later
		// fills with tabs.
		tabHost = MainFragmentShopDetail.newTabHost(this);

		Bundle arg = getArguments();
		userHashMap = new HashMap<String, String>();
		// Kept so that onStop can put this title back on the toolbar.
		TITLE = arg.getString("TITLE");

		if (CommonClass.isNetworkAvailable(getActivity())) {
			url = "http://backend.example/api/shopping/detail/" + arg.getString("SHOP");
			async = new WrapperService();
			async.execute();
		}

		return tabHost;
	}

	@Override
	public void onResume() {
		// Title arguments may hold HTML markup, so both toolbar updates go through Html.fromHtml.
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title))
				.setText(Html.fromHtml(getArguments().getString("TITLE")));
	}

	@Override
	public void onStop() {
		super.onStop();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(TITLE));
		CommonClass.hideKeyboard(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The detail load ends with the view; a new view starts it again.
		if (async != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so tabs are never
			// added to a host whose view is gone.
			async.cancel(true);
		}
	}

	private class WrapperService extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDescription = null;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread. A null result skips parsing, but the tabs are still added,
			// with null values.
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					org.w3c.dom.Document doc = XMLParser.getDomElement(result);

					NodeList nodes = doc.getElementsByTagName("xml");

					// Nodes with an empty shops_description are skipped. The first node with a
					// non-empty description fills the map and ends the loop, so later nodes never
					// overwrite it.
					for (int i = 0; i < nodes.getLength(); i++) {
						Element mElement = (Element) nodes.item(i);
						String value = XMLParser.getValue(mElement, "shops_description");
						if (value.equals("")) {
						} else {
							userHashMap.put("TITLE", XMLParser.getValue(mElement, "shops_title"));
							userHashMap.put("SHOPID", XMLParser.getValue(mElement, "id"));
							userHashMap.put("DESCRIPTION", XMLParser.getValue(mElement, "shops_description"));
							userHashMap.put("LOGO", XMLParser.getValue(mElement, "shops_logo"));
							userHashMap.put("FLOOR", XMLParser.getValue(mElement, "shops_level"));
							userHashMap.put("PHONE", XMLParser.getValue(mElement, "shops_phone"));
							userHashMap.put("TIME", XMLParser.getValue(mElement, "working_time1"));
							userHashMap.put("TIME2", XMLParser.getValue(mElement, "working_time2"));
							userHashMap.put("EMAIL", XMLParser.getValue(mElement, "shops_email"));
							userHashMap.put("WEB", XMLParser.getValue(mElement, "shops_web"));
							mDescription = XMLParser.getValue(mElement, "shops_description");

							if (mDescription != null && !mDescription.equalsIgnoreCase("")) {
								break;
							}

						}
					}

				} catch (Exception e) {
					// Any parse failure leaves the map as filled so far, possibly empty, and the
					// tabs below are still built from it.
					e.printStackTrace();
				}

			}
			// Both tabs receive this same Bundle; FROM is set to BRANDS for the tab fragments to
			// read.
			Bundle bundle = new Bundle();
			bundle.putString("TITLE", userHashMap.get("TITLE"));
			bundle.putString("SHOPID", userHashMap.get("SHOPID"));
			bundle.putString("FROM", "BRANDS");
			
			bundle.putString("DESCRIPTION", userHashMap.get("DESCRIPTION"));
			bundle.putString("LOGO", userHashMap.get("LOGO"));
			bundle.putString("FLOOR", userHashMap.get("FLOOR"));
			bundle.putString("PHONE", userHashMap.get("PHONE"));
			bundle.putString("TIME", userHashMap.get("TIME"));
			bundle.putString("TIME2", userHashMap.get("TIME2"));
			bundle.putString("EMAIL", userHashMap.get("EMAIL"));
			bundle.putString("WEB", userHashMap.get("WEB"));

			bundle.putInt("Arg for Frag1", 1);
			tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Overview"), ActivityShopDetail.class, bundle);

			bundle.putInt("Arg for Frag2", 2);
			tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("Offers"), FragmentOffersDetailPage.class, bundle);

			// Must run after every addTab, because setTabLook counts the tabs once and styles only
			// those.
			setTabLook(tabHost);
		}

	}

	/**
	 * Gives the tabs of tabHost their look: white titles, the selected tab dark blue and the others
	 * light blue. The other tabbed screens use it too.
	 */
	static void setTabLook(final FragmentTabHost tabHost) {
		// The count is captured once and also used by the listener, so tabs added after this call
		// get no background changes.
		final int count = tabHost.getTabWidget().getTabCount();
		tabHost.getTabWidget().setDividerDrawable(null);

		// Tab 0 starts with the selected background, and every other tab with the unselected one.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_bac_blue);
		for (int i = 1; i < count; i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bac_blue_bg);
		}

		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(tabHost.getResources().getDimension(R.dimen.txt_size_tab));
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) tabHost.getResources()
					.getDimension(R.dimen.tab_small_hight);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// On each change, every tab is reset to the unselected background before the
				// current one is marked, so exactly one tab looks selected.
				int tab = tabHost.getCurrentTab();
				for (int i = 0; i < count; i++) {
					tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bac_blue_bg);
				}
				tabHost.getTabWidget().getChildAt(tab).setBackgroundResource(R.drawable.tab_bac_blue);
			}
		});
	}
}
