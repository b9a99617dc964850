/*
 * Shows a list of brands downloaded as XML from a web service. When a brand is tapped, it fetches
 * that brand's shop, dining or entertainment detail and opens a detail fragment with it.
 * onCreateView either starts WrapperService to download the list or, when the static list already
 * holds entries from an earlier view, binds them at once. Both paths install the same tap handler,
 * which writes the detail address into the shared url field and starts WrapperServiceDetail. That
 * task fills userHashMap, copies it into a Bundle and passes a MainFragmentShopDetail to the
 * hosting activity.
 */
package com.belneno.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.adapters.BrandAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.OnFragmentChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentBrands extends Fragment {

	OnFragmentChangeListener onFragmentChangeListener;
	/**
	 * Static, so parsed brands outlive this fragment instance and later views reuse them without a
	 * new download. Each row is a map keyed TITLE, DESCRIPTION, LOGO, SHOP and CATEGORY.
	 */
	private static ArrayList<HashMap<String, String>> userDataArrayList;
	WrapperService async;
	WrapperServiceDetail mServiceDetail;
	/**
	 * Shared by both tasks. The list fetch or a tap writes it on the main thread, and the started
	 * task's doInBackground reads it, so the task uses whatever value was last written before that
	 * read.
	 */
	String url;
	ListView brandList;
	BrandAdapter brandlistadapter;
	HashMap<String, String> userHashMap;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// One map per view, cleared before each detail fetch, written by its response and then read
		// into the Bundle.
		userHashMap = new HashMap<String, String>();
		rootView = inflater.inflate(R.layout.fragment_brands, container, false);
		// The cast throws ClassCastException unless the hosting activity implements
		// OnFragmentChangeListener.
		onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
		brandList = (ListView) rootView.findViewById(R.id.listViewBrand);

		if (CommonClass.isNetworkAvailable(getActivity())) {
			// A null or empty cache triggers a fresh download, so a fetch that found no brands is
			// retried each time the view is created.
			if (userDataArrayList == null || userDataArrayList.isEmpty()) {
				// Created before the task starts because WrapperService.onPreExecute calls clear
				// on it.
				userDataArrayList = new ArrayList<HashMap<String, String>>();
				url = "http://shopping-centre.example/api/brands/list/";

				async = new WrapperService();
				async.execute();

				rootView.findViewById(R.id.loadingLayout).setVisibility(
						View.VISIBLE);
				((TextView) rootView.findViewById(R.id.textViewloadingText))
						.setText("Loading data...");
			} else {
				if (userDataArrayList.size() > 0) {
					rootView.findViewById(R.id.loadingLayout).setVisibility(
							View.GONE);
				} else {
					((TextView) rootView
							.findViewById(R.id.textViewloadingText))
							.setText("No data found...");
				}

				try {
					// Any exception from building or attaching the adapter is swallowed, leaving
					// the list without rows.
					brandlistadapter = new BrandAdapter(getActivity(),
							userDataArrayList, new String[] { "TITLE",
									"DESCRIPTION", "LOGO", "SHOP" });

					brandlistadapter.notifyDataSetChanged();
					brandList.setAdapter(brandlistadapter);
				} catch (Exception e) {
				}

				// listview item click action
				brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Without a network the tap is ignored and no message is shown.
						if (CommonClass.isNetworkAvailable(getActivity())) {

							// If CATEGORY is not dine, shop or entertainment (case ignored), there
							// is no detail to fetch and the tap does nothing. For example, SHOP "12"
							// with CATEGORY "Dine" gives .../dinning/detail/12.
							if (userDataArrayList
									.get(position)
									.get("CATEGORY")
									.equalsIgnoreCase("dine")) {
								url = "http://shopping-centre.example/api/dinning/detail/"
										+ userDataArrayList.get(position).get(
												"SHOP");
							} else if (userDataArrayList.get(position)
									.get("CATEGORY")
									.equalsIgnoreCase("shop")) {
								url = "http://shopping-centre.example/api/shopping/detail/"
										+ userDataArrayList.get(position).get(
												"SHOP");
							} else if (userDataArrayList
									.get(position)
									.get("CATEGORY")
									.equalsIgnoreCase("entertainment")) {
								url = "http://shopping-centre.example/api/fun/detail/"
										+ userDataArrayList.get(position).get(
												"SHOP");
							} else {
								return;
							}

							// The position lets the fallback branch of the detail parse reuse this
							// row's TITLE and LOGO.
							mServiceDetail = new WrapperServiceDetail(position);
							mServiceDetail.execute();
						}
					}
				});

			}
		} else {
			// With no network, the loading layout stays visible with a prompt, and no adapter or
			// tap handler is set.
			rootView.findViewById(R.id.loadingLayout).setVisibility(
					View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
					.setText("Please check network connection");
		}
		return rootView;
	}

	/**
	 * Downloads and parses the brand list. Only doInBackground runs off the main thread; the list
	 * and views are touched in onPreExecute and onPostExecute, which run on it.
	 */
	private class WrapperService extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptying the list before the download means the rows are rebuilt from scratch, with
			// no duplicates from earlier content.
			userDataArrayList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			// A null result skips parsing below and ends in the "No data found..." message.
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Each element named xml is treated as a container whose child nodes are brand
					// entries.
					NodeList nl = XMLParser.getDomElement(result)
							.getElementsByTagName("xml");
					for (int i = 0; i < nl.getLength(); i++) {
						NodeList mNodeList = nl.item(i).getChildNodes();
						for (int j = 0; j < mNodeList.getLength(); j++) {
							// The cast requires each child node to be an Element. Any other node
							// throws, the catch below ends the parse, and the rows added so far
							// are kept.
							Element e = (Element) mNodeList.item(j);
							// Only entries with a non-empty brands_name become rows.
							if (!XMLParser.getValue(e, "brands_name")
									.equals("")) {
								// This local map shadows the field, so each row gets its own map
								// and the field used by the detail task is left alone.
								HashMap<String, String> userHashMap = new HashMap<String, String>();
								userHashMap.put("TITLE", XMLParser.getValue(e,
										"brands_name"));
								userHashMap.put("DESCRIPTION",
										XMLParser.getValue(e,
												"brands_description"));
								userHashMap.put("LOGO", XMLParser.getValue(e,
										"brands_logo"));
								userHashMap.put("SHOP", XMLParser.getValue(e,
										"brands_shops"));
								userHashMap.put("CATEGORY", XMLParser.getValue(
										e, "category"));
								userDataArrayList.add(userHashMap);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The loading layout is hidden when at least one row was parsed. Otherwise it stays
			// visible with a message, including after a failed download.
			if (userDataArrayList.size() > 0) {
				rootView.findViewById(R.id.loadingLayout).setVisibility(
						View.GONE);
			} else {
				((TextView) rootView.findViewById(R.id.textViewloadingText))
						.setText("No data found...");
			}

			try {
				brandlistadapter = new BrandAdapter(
						getActivity(),
						userDataArrayList,
						new String[] { "TITLE", "DESCRIPTION", "LOGO", "SHOP",
								"CATEGORY" });
				brandlistadapter.notifyDataSetChanged();
				brandList.setAdapter(brandlistadapter);
			} catch (Exception e) {
			}

			// listview item click action
			brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					if (CommonClass.isNetworkAvailable(getActivity())) {

						if (userDataArrayList.get(position).get("CATEGORY")
								.equalsIgnoreCase("dine")) {
							url = "http://shopping-centre.example/api/dinning/detail/"
									+ userDataArrayList.get(position).get(
											"SHOP");
						} else if (userDataArrayList.get(position)
								.get("CATEGORY").equalsIgnoreCase("shop")) {
							url = "http://shopping-centre.example/api/shopping/detail/"
									+ userDataArrayList.get(position)
											.get("SHOP");
						} else if (userDataArrayList
								.get(position)
								.get("CATEGORY")
								.equalsIgnoreCase("entertainment")) {
							url = "http://shopping-centre.example/api/fun/detail/"
									+ userDataArrayList.get(position)
											.get("SHOP");
						} else {
							return;
						}

						mServiceDetail = new WrapperServiceDetail(position);
						mServiceDetail.execute();
					}
				}
			});
		}
	}

	/**
	 * Fetches one brand's detail, shows a progress dialog during the download, then opens the
	 * detail fragment.
	 */
	private class WrapperServiceDetail extends AsyncTask<String, String, String> {
		ProgressDialog mProgressDialog;
		private int selectedBrandPosition;

		public WrapperServiceDetail(int position) {
			this.selectedBrandPosition = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptying the map first means a response that yields nothing leaves it empty, so the
			// navigation check further down skips opening the detail screen.
			userHashMap.clear();
			try {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage("Please wait");
				// Requested before show, because window features must be set before the dialog's
				// content is created.
				mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					NodeList nl = XMLParser.getDomElement(result)
							.getElementsByTagName("xml");
					// Every xml element writes into the same map, so when several are present,
					// later ones overwrite earlier keys and the last one wins.
					for (int i = 0; i < nl.getLength(); i++) {
						Element mElement = (Element) nl.item(i);

						// The first non-empty title among shops_title, dine_title and
						// entertainments_title decides which tag names are read. Every branch
						// writes the same ten keys, so the Bundle below finds them all.
						if (!XMLParser.getValue(mElement, "shops_title").equals(
								"")) {
							userHashMap.put("TITLE",
									XMLParser.getValue(mElement, "shops_title"));
							userHashMap.put("SHOPID",
									XMLParser.getValue(mElement, "id"));
							userHashMap.put("DESCRIPTION", XMLParser.getValue(
									mElement, "shops_description"));
							userHashMap.put("LOGO",
									XMLParser.getValue(mElement, "shops_logo"));
							userHashMap.put("FLOOR",
									XMLParser.getValue(mElement, "shops_level"));
							userHashMap.put("PHONE",
									XMLParser.getValue(mElement, "shops_phone"));
							userHashMap.put("TIME", XMLParser.getValue(
									mElement, "working_time1"));
							userHashMap.put("TIME2", XMLParser.getValue(
									mElement, "working_time2"));
							userHashMap.put("EMAIL",
									XMLParser.getValue(mElement, "shops_email"));
							userHashMap.put("WEB",
									XMLParser.getValue(mElement, "shops_web"));
						} else if (!XMLParser.getValue(mElement, "dine_title")
								.equals("")) {
							userHashMap.put("TITLE",
									XMLParser.getValue(mElement, "dine_title"));
							userHashMap.put("SHOPID",
									XMLParser.getValue(mElement, "id"));
							userHashMap.put("DESCRIPTION", XMLParser.getValue(
									mElement, "dine_description"));
							userHashMap.put("LOGO",
									XMLParser.getValue(mElement, "dine_logo"));
							userHashMap.put("FLOOR",
									XMLParser.getValue(mElement, "level"));
							userHashMap.put("PHONE",
									XMLParser.getValue(mElement, "phone"));
							userHashMap.put("TIME", XMLParser.getValue(
									mElement, "working_time1"));
							userHashMap.put("TIME2", XMLParser.getValue(
									mElement, "working_time2"));
							userHashMap.put("EMAIL",
									XMLParser.getValue(mElement, "email"));
							userHashMap.put("WEB",
									XMLParser.getValue(mElement, "website"));
						} else if (!XMLParser.getValue(mElement,
								"entertainments_title").equals("")) {
							userHashMap.put("TITLE", XMLParser.getValue(
									mElement, "entertainments_title"));
							userHashMap.put("SHOPID",
									XMLParser.getValue(mElement, "id"));
							userHashMap
									.put("DESCRIPTION", XMLParser.getValue(
											mElement, "entertainments_description"));
							userHashMap.put("LOGO", XMLParser.getValue(mElement,
									"entertainments_main_image"));
							userHashMap.put("FLOOR", XMLParser.getValue(mElement,
									"entertainments_level"));
							userHashMap.put("PHONE",
									XMLParser.getValue(mElement, "phone"));
							userHashMap.put("TIME", XMLParser.getValue(
									mElement, "working_time1"));
							userHashMap.put("TIME2", XMLParser.getValue(
									mElement, "working_time2"));
							userHashMap.put("EMAIL",
									XMLParser.getValue(mElement, "email"));
							userHashMap.put("WEB",
									XMLParser.getValue(mElement, "web"));
						} else {
							// When none of the three titles is present, the tapped brand's own
							// TITLE and LOGO fill in and the other keys get empty strings. The map
							// is then non-empty, so the detail screen still opens.
							userHashMap
									.put("TITLE", userDataArrayList
											.get(selectedBrandPosition)
											.get("TITLE"));
							userHashMap.put("SHOPID", "");
							userHashMap.put("DESCRIPTION", "");
							userHashMap.put("LOGO", userDataArrayList
									.get(selectedBrandPosition).get("LOGO"));
							userHashMap.put("FLOOR", "");
							userHashMap.put("PHONE", "");
							userHashMap.put("TIME", "");
							userHashMap.put("TIME2", "");
							userHashMap.put("EMAIL", "");
							userHashMap.put("WEB", "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A key missing from the map is stored as a null string. FROM tells the detail screen
			// that it was opened from the brands list.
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

			MainFragmentShopDetail fragmentShopDetail = new MainFragmentShopDetail();
			fragmentShopDetail.setArguments(bundle);
			// Nothing was read, for example after a network drop: the list stays.
			if (!userHashMap.isEmpty()) {
				onFragmentChangeListener
						.onFragmentChangeWithBack(fragmentShopDetail);
			}
			try {
				// Inside a try because mProgressDialog stays null if building it failed in
				// onPreExecute. The dialog is dismissed whether or not navigation happened.
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the list fetch is cancelled, once the view is gone; a pause lets it finish. async
		// stays null when the list came from the static cache, and the catch absorbs the
		// resulting exception.
		try {
			async.cancel(true);
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		// Sets the toolbar title on every resume, so returning from the detail screen restores it.
		// The view is looked up in the activity's layout, not in this fragment's.
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title))
				.setText("BRANDS");
	}
}
