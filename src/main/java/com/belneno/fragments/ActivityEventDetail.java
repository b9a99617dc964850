/*
 * Shows one event: heading, HTML description, a day and month badge, and an image. With a PUSH id
 * in the arguments, it fetches the event's XML in the background and fills the views in
 * printDetail. Otherwise it fills them at once from the TITLE, DESCRIPTION, DATE and LOGO
 * arguments. Both paths parse the date the same way and set the toolbar title, which onStop
 * replaces with EVENTS, and onDestroyView cancels a running fetch.
 */
package com.belneno.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivityEventDetail extends Fragment {

	TextView heading, description, month, date;
	ImageView image;
	String dateString;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	View rootView;
	WrapperService asyncTask;
	/**
	 * Created only by the fetch, in onPreExecute; the argument path never uses it.
	 */
	HashMap<String, String> userHashMap;
	String url;
	/**
	 * Event id from the PUSH argument, appended to the detail address.
	 */
	int pushId;
	String logo;
	/**
	 * Set from the TITLE argument, or from events_title by the fetch; printDetail puts it on the
	 * toolbar.
	 */
	String TITLE = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.events_description_fragment, container, false);
		image = (ImageView) rootView.findViewById(R.id.imageViewEventDetail);
		date = (TextView) rootView.findViewById(R.id.textViewEventDetailDate);
		month = (TextView) rootView.findViewById(R.id.textViewEventDetailMonth);
		description = (TextView) rootView.findViewById(R.id.textViewEventDetailDescription);
		heading = (TextView) rootView.findViewById(R.id.textViewEventDetailHeading);

		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).considerExifParams(true).build();

		Bundle intent = getArguments();

		// PUSH decides the source of the data. Without network, the pushed path starts nothing and
		// the layout keeps its default content.
		if (intent.containsKey("PUSH")) {
			pushId = intent.getInt("PUSH");

			if (CommonClass.isNetworkAvailable(getActivity())) {
				url = "http://backend.example/api/event/detail/" + pushId;
				asyncTask = new WrapperService();
				asyncTask.execute();
			}
		} else {

			TITLE=getArguments().getString("TITLE");
			heading.setText(intent.getString("TITLE"));
			description.setText(Html.fromHtml(intent.getString("DESCRIPTION")));
			dateString = intent.getString("DATE");
			logo = intent.getString("LOGO");

			// Keeps the text before the first space, then splits it on '-', so piece 2 gives the
			// day and piece 1 the month number. A value with fewer than three pieces throws here.
			String SplitDate[] = dateString.split("\\ ");
			String[] split = SplitDate[0].split("-");

			date.setText(split[2]);

			// A month piece of 07 parses to 7 and shows JUL; a number outside 1 to 12 leaves the
			// month text unchanged.
			if (Integer.parseInt(split[1]) == 1) {
				month.setText("JAN");
			} else if (Integer.parseInt(split[1]) == 2) {
				month.setText("FEB");
			} else if (Integer.parseInt(split[1]) == 3) {
				month.setText("MAR");
			} else if (Integer.parseInt(split[1]) == 4) {
				month.setText("APR");
			} else if (Integer.parseInt(split[1]) == 5) {
				month.setText("MAY");
			} else if (Integer.parseInt(split[1]) == 6) {
				month.setText("JUN");
			} else if (Integer.parseInt(split[1]) == 7) {
				month.setText("JUL");
			} else if (Integer.parseInt(split[1]) == 8) {
				month.setText("AUG");
			} else if (Integer.parseInt(split[1]) == 9) {
				month.setText("SEP");
			} else if (Integer.parseInt(split[1]) == 10) {
				month.setText("OCT");
			} else if (Integer.parseInt(split[1]) == 11) {
				month.setText("NOV");
			} else if (Integer.parseInt(split[1]) == 12) {
				month.setText("DEC");
			}
			// The LOGO argument is a path appended to the backend base address.
			imageLoader.displayImage("http://backend.example/" + intent.getString("LOGO"), image, imageOptions);
			((TextView) getActivity().findViewById(R.id.toolbar_title))
			.setText(Html.fromHtml(getArguments().getString("TITLE")));
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		// Leaving the screen puts the fixed EVENTS title back on the shared toolbar.
		super.onStop();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("EVENTS");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pushed load ends with the view; a new view starts it again.
		if (asyncTask != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so printDetail
			// never writes to views of a destroyed layout.
			asyncTask.cancel(true);
		}
	}

	private class WrapperService extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh map for each fetch, so nothing from an earlier fetch carries over.
			userHashMap = new HashMap<String, String>();
			userHashMap.clear();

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
					// Any parse error is caught below and ignored, leaving the map with whatever
					// was read up to that point.
					org.w3c.dom.Document doc = XMLParser.getDomElement(result);

					NodeList nodes = doc.getElementsByTagName("xml");

					// looping through all <xml> nodes
					for (int i = 0; i < nodes.getLength(); i++) {
						// Each <xml> node writes the same keys, so when several nodes come back,
						// the last one's values win.
						Element e = (Element) nodes.item(i);
						userHashMap.put("TITLE", XMLParser.getValue(e, "events_title"));
						TITLE = XMLParser.getValue(e, "events_title");
						userHashMap.put("DESCRIPTION", XMLParser.getValue(e, "events_description"));
						userHashMap.put("LOGO", XMLParser.getValue(e, "events_main_image"));
						userHashMap.put("DATE", XMLParser.getValue(e, "events_event_date"));
					}

				} catch (Exception e) {

				}

			}
			// A failed load, or an event the server no longer has, leaves no date to show.
			if (!TextUtils.isEmpty(userHashMap.get("DATE"))) {
				printDetail(userHashMap);
			}

		}

		/**
		 * Runs on the main thread from onPostExecute and writes to the fragment's views. Unlike
		 * the argument path, it sets the toolbar title as plain text rather than parsing it as
		 * HTML.
		 */
		public void printDetail(HashMap<String, String> userHashMap) {

			heading.setText(userHashMap.get("TITLE"));
			description.setText(Html.fromHtml(userHashMap.get("DESCRIPTION")));
			dateString = userHashMap.get("DATE");
			logo = userHashMap.get("LOGO");

			// Same date parsing as the argument path, applied to the events_event_date value: the
			// day comes from piece 2 and the month name from piece 1.
			String[] split = dateString.split("\\ ")[0].split("-");

			date.setText(split[2]);

			if (Integer.parseInt(split[1]) == 1) {
				month.setText("JAN");
			} else if (Integer.parseInt(split[1]) == 2) {
				month.setText("FEB");
			} else if (Integer.parseInt(split[1]) == 3) {
				month.setText("MAR");
			} else if (Integer.parseInt(split[1]) == 4) {
				month.setText("APR");
			} else if (Integer.parseInt(split[1]) == 5) {
				month.setText("MAY");
			} else if (Integer.parseInt(split[1]) == 6) {
				month.setText("JUN");
			} else if (Integer.parseInt(split[1]) == 7) {
				month.setText("JUL");
			} else if (Integer.parseInt(split[1]) == 8) {
				month.setText("AUG");
			} else if (Integer.parseInt(split[1]) == 9) {
				month.setText("SEP");
			} else if (Integer.parseInt(split[1]) == 10) {
				month.setText("OCT");
			} else if (Integer.parseInt(split[1]) == 11) {
				month.setText("NOV");
			} else if (Integer.parseInt(split[1]) == 12) {
				month.setText("DEC");
			}
			// The events_main_image path is appended to the backend base address; no_image shows
			// while it loads or if it fails.
			imageLoader.displayImage("http://backend.example/" + userHashMap.get("LOGO"), image, imageOptions);
			((TextView) getActivity().findViewById(R.id.toolbar_title))
			.setText(TITLE);
		}
	}
}
