/*
 * Shows a shopping-centre event list split into three tabs (current, past and coming), each loaded
 * from its own URL. onCreateView builds the views and starts the current-tab load; each tab click
 * restyles the tabs, cancels every running load, then either starts a new load or redraws that
 * tab's list from memory. The three loader tasks share the url field and the three list fields
 * with the click handlers. A click handler must write url before calling execute, because the task
 * reads it in the background. Each task parses the XML reply into its list and passes it to
 * printdat, which binds the ListView and its item clicks.
 */
package com.belneno.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.adapters.EventAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.OnFragmentChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentEvents extends Fragment {

	View rootView;
	EventAdapter eventAdapter;
	ListView eventList;

	LinearLayout currentTab;
	LinearLayout pastTab;
	LinearLayout comingsoonTab;
	ImageView currentImage;
	ImageView pastImage;
	ImageView comingsoonImage;
	LinearLayout currentBG;
	LinearLayout pastBG;
	LinearLayout comingsoonBG;
	TextView currentText;
	TextView pastText;
	TextView comingsoonText;

	WrapperServiceCurrent currentAsync;
	WrapperServicePast pastAsync;
	WrapperServiceComing futureAsync;

	OnFragmentChangeListener onFragmentChangeListener;

	/**
	 * Shared by all three loaders: each doInBackground reads this field when it runs, not when its
	 * task is created. The initial value is what the first load in onCreateView fetches, since
	 * that path never assigns url.
	 */
	String url = "http://shoppingcentre.example/api/event/current";

	/**
	 * Per-tab caches of parsed events, each map keyed TITLE, DESCRIPTION, LOGO and DATE. An empty
	 * list means the tab is fetched again on its next click, so a tab whose load returned nothing
	 * refetches every time it is shown.
	 */
	private ArrayList<HashMap<String, String>> eventCurrentArrayList;
	private ArrayList<HashMap<String, String>> eventPastArrayList;
	private ArrayList<HashMap<String, String>> eventComingArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_events, container, false);

		// The cast throws ClassCastException at creation if the host activity does not implement
		// OnFragmentChangeListener, and printdat's item clicks depend on it.
		onFragmentChangeListener = (OnFragmentChangeListener) getActivity();

		eventCurrentArrayList = new ArrayList<HashMap<String, String>>();
		eventPastArrayList = new ArrayList<HashMap<String, String>>();
		eventComingArrayList = new ArrayList<HashMap<String, String>>();

		currentTab = (LinearLayout) rootView
				.findViewById(R.id.LayoutCurrentTab);
		pastTab = (LinearLayout) rootView.findViewById(R.id.LayoutPastTab);
		comingsoonTab = (LinearLayout) rootView
				.findViewById(R.id.LayoutComingSoonTab);

		currentImage = (ImageView) rootView
				.findViewById(R.id.imageViewCurrentTab);
		pastImage = (ImageView) rootView.findViewById(R.id.imageViewPastTab);
		comingsoonImage = (ImageView) rootView
				.findViewById(R.id.imageViewComingSoonTab);

		currentBG = (LinearLayout) rootView.findViewById(R.id.imageViewCurrentBG);
		pastBG = (LinearLayout) rootView.findViewById(R.id.imageViewPastBG);
		comingsoonBG = (LinearLayout) rootView.findViewById(R.id.imageViewComingSoonBG);

		currentText = (TextView) rootView.findViewById(R.id.textViewCurrentTab);
		pastText = (TextView) rootView.findViewById(R.id.textViewPastTab);
		comingsoonText = (TextView) rootView
				.findViewById(R.id.textViewComingSoonTab);

		eventList = (ListView) rootView.findViewById(R.id.listViewEvents);

		// Only the current tab loads at startup. When offline, the message is shown and the list
		// stays empty, so a later tap reaches the offline check again.
		if (CommonClass.isNetworkAvailable(getActivity())) {

			currentAsync = new WrapperServiceCurrent(getActivity());
			currentAsync.execute();
			rootView.findViewById(R.id.loadingLayout)
					.setVisibility(View.VISIBLE);
		} else
			{
			rootView.findViewById(R.id.loadingLayout)
			.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
			.setText("Please check network connection");
			
			}

		// The three tab handlers share one pattern: restyle, cancel all loads, then fetch or
		// redraw the chosen tab.
		currentTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selected tab is made unclickable so tapping it again does nothing, while the
				// other two are re-enabled.
				currentTab.setClickable(false);
				pastTab.setClickable(true);
				comingsoonTab.setClickable(true);
				currentImage.setImageDrawable(getResources().getDrawable(
						R.drawable.current_icon_active));
				pastImage.setImageDrawable(getResources().getDrawable(
						R.drawable.past_event_icon));
				comingsoonImage.setImageDrawable(getResources().getDrawable(
						R.drawable.comingsoon_icon));
				// setBackground needs API 16; older devices fall back to the deprecated
				// setBackgroundDrawable, which takes the same drawable or null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					currentBG.setBackground(getResources().getDrawable(
							R.drawable.tab_bg));
					pastBG.setBackground(null);
					comingsoonBG.setBackground(null);
				} else {
					currentBG.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tab_bg));
					pastBG.setBackgroundDrawable(null);
					comingsoonBG.setBackgroundDrawable(null);
				}
				currentText.setTextColor(Color.BLACK);
				pastText.setTextColor(getResources().getColor(
						R.color.text_color));
				comingsoonText.setTextColor(getResources().getColor(
						R.color.text_color));

				// Any of the three task fields can still be null if that tab was never loaded. The
				// empty catch absorbs the resulting NullPointerException so the remaining cancels
				// still run. A cancelled AsyncTask runs onCancelled instead of onPostExecute, so
				// it cannot overwrite the list of the newly chosen tab.
				try {
					currentAsync.cancel(true);

				} catch (Exception e) {
				}
				try {
					pastAsync.cancel(true);
				} catch (Exception e) {

				}
				try {
					futureAsync.cancel(true);
				} catch (Exception e) {

				}

				// A size of zero is the only reload trigger. For example, a list holding three
				// events is redrawn with no network call.
				if (eventCurrentArrayList.size() <= 0) {
					if (CommonClass.isNetworkAvailable(getActivity())) {
						// Written before execute because WrapperServiceCurrent reads url in its
						// doInBackground. The field may have been changed to the past or coming
						// URL by another tab.
						url = "http://shoppingcentre.example/api/event/current";
						currentAsync = new WrapperServiceCurrent(getActivity());
						currentAsync.execute();
						rootView.findViewById(R.id.loadingLayout)
								.setVisibility(View.VISIBLE);
						((TextView) rootView
								.findViewById(R.id.textViewloadingText))
								.setText("Loading data...");
					} else
					{
					rootView.findViewById(R.id.loadingLayout)
							.setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.textViewloadingText))
							.setText("Please check network connection");
					
					}

				} else {

					// Redraws from the cached maps without touching the network.
					printdat(eventCurrentArrayList);

				}

			}
		});

		// Same flow as the current tab, but for the past list and the past URL.
		pastTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentTab.setClickable(true);
				pastTab.setClickable(false);
				comingsoonTab.setClickable(true);
				currentImage.setImageDrawable(getResources().getDrawable(
						R.drawable.current_icon));
				pastImage.setImageDrawable(getResources().getDrawable(
						R.drawable.past_event_icon_active));
				comingsoonImage.setImageDrawable(getResources().getDrawable(
						R.drawable.comingsoon_icon));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					currentBG.setBackground(null);
					pastBG.setBackground(getResources().getDrawable(
							R.drawable.tab_bg));
					comingsoonBG.setBackground(null);
				} else {
					currentBG.setBackgroundDrawable(null);
					pastBG.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tab_bg));
					comingsoonBG.setBackgroundDrawable(null);
				}
				currentText.setTextColor(getResources().getColor(
						R.color.text_color));
				pastText.setTextColor(Color.BLACK);
				comingsoonText.setTextColor(getResources().getColor(
						R.color.text_color));

				try {
					currentAsync.cancel(true);

				} catch (Exception e) {
				}
				try {
					pastAsync.cancel(true);
				} catch (Exception e) {

				}
				try {
					futureAsync.cancel(true);
				} catch (Exception e) {

				}
				// An empty past list triggers a fetch; otherwise the cached entries are shown.
				if (eventPastArrayList.size() <= 0) {
					if (CommonClass.isNetworkAvailable(getActivity())) {
						url = "http://shoppingcentre.example/api/event/past";
						// Unlike the current loader, this task takes no Context.
						pastAsync = new WrapperServicePast();
						pastAsync.execute();
						rootView.findViewById(R.id.loadingLayout)
								.setVisibility(View.VISIBLE);
						((TextView) rootView
								.findViewById(R.id.textViewloadingText))
								.setText("Loading data...");
					} else
					{
					rootView.findViewById(R.id.loadingLayout)
							.setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.textViewloadingText))
							.setText("Please check network connection");
					
					}
				}

				else {

					printdat(eventPastArrayList);

				}
			}

		});

		// Same flow again for the coming-soon tab and its list.
		comingsoonTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentTab.setClickable(true);
				pastTab.setClickable(true);
				comingsoonTab.setClickable(false);
				currentImage.setImageDrawable(getResources().getDrawable(
						R.drawable.current_icon));
				pastImage.setImageDrawable(getResources().getDrawable(
						R.drawable.past_event_icon));
				comingsoonImage.setImageDrawable(getResources().getDrawable(
						R.drawable.comingsoon_icon_active));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					currentBG.setBackground(null);
					pastBG.setBackground(null);
					comingsoonBG.setBackground(getResources().getDrawable(
							R.drawable.tab_bg));
				} else {
					currentBG.setBackgroundDrawable(null);
					pastBG.setBackgroundDrawable(null);
					comingsoonBG.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tab_bg));
				}
				currentText.setTextColor(getResources().getColor(
						R.color.text_color));
				pastText.setTextColor(getResources().getColor(
						R.color.text_color));
				comingsoonText.setTextColor(Color.BLACK);

				try {
					currentAsync.cancel(true);

				} catch (Exception e) {
				}
				try {
					pastAsync.cancel(true);
				} catch (Exception e) {

				}
				try {
					futureAsync.cancel(true);
				} catch (Exception e) {

				}

				// Fetches only when the coming list is still empty.
				if (eventComingArrayList.size() <= 0) {
					if (CommonClass.isNetworkAvailable(getActivity())) {
						url = "http://shoppingcentre.example/api/event/coming";
						futureAsync = new WrapperServiceComing();
						futureAsync.execute();
						rootView.findViewById(R.id.loadingLayout)
								.setVisibility(View.VISIBLE);
						((TextView) rootView
								.findViewById(R.id.textViewloadingText))
								.setText("Loading data...");
					} else
					{
					rootView.findViewById(R.id.loadingLayout)
							.setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.textViewloadingText))
							.setText("Please check network connection");
					
					}
				} else {

					printdat(eventComingArrayList);

				}
			}
		});

		// The current tab starts selected, matching the load started above, so the first tap on it
		// is ignored.
		currentTab.setClickable(false);

		return rootView;
	}

	/**
	 * Loads the current-events list. onPreExecute runs on the UI thread, doInBackground fetches
	 * the XML text off it, and onPostExecute parses the reply on the UI thread before handing the
	 * list to printdat.
	 */
	private class WrapperServiceCurrent extends AsyncTask<String, String, String> {

		Context context;

		public WrapperServiceCurrent(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The adapter that printdat built holds this same list object, so it is detached
			// before the list is emptied under it.
			eventList.setAdapter(null);
			eventCurrentArrayList.clear();
			rootView.findViewById(R.id.loadingLayout)
					.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
					.setText("Loading data...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			String response = null;
			// A task cancelled before it starts skips the network call and returns null.
			if (!isCancelled())
				response = XMLParser.getXmlFromUrl(url);

			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println(result);

			// A null result skips parsing. Because onPreExecute cleared the list, printdat then
			// shows "No data found...".
			if (result != null) {

				try {

					// Walks every element named "xml" and treats each of its child nodes as one
					// event. A child that is not an Element makes the cast throw; the catch then
					// ends parsing, and entries already added stay in the list.
					NodeList nodeList = XMLParser.getDomElement(result)
							.getElementsByTagName("xml");

					for (int i = 0; i < nodeList.getLength(); i++) {

						NodeList nodeList2 = nodeList.item(i).getChildNodes();

						for (int j = 0; j < nodeList2.getLength(); j++) {

							Element e = (Element) nodeList2.item(j);
							// These keys match the columns passed to EventAdapter in printdat and
							// the bundle keys read on item click.
							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("TITLE",
									XMLParser.getValue(e, "events_title"));
							userHashMap.put("DESCRIPTION",
									XMLParser.getValue(e, "events_description"));
							userHashMap.put("LOGO",
									XMLParser.getValue(e, "events_main_image"));
							userHashMap.put("DATE",
									XMLParser.getValue(e, "events_event_date"));

							// An entry is kept if at least one of the four fields is non-empty.
							// For example, an element carrying only events_event_date is added,
							// while one with all four empty is dropped.
							if (!XMLParser.getValue(e, "events_title")
									.equals("")
									|| !XMLParser.getValue(e,
											"events_description").equals("")
									|| !XMLParser.getValue(e,
											"events_main_image").equals("")
									|| !XMLParser.getValue(e,
											"events_event_date").equals(""))
								eventCurrentArrayList.add(userHashMap);
						}

					}

				} catch (Exception e) {

				}

			}

			// Runs whether or not parsing succeeded, so a partial or empty list still updates the
			// screen.
			printdat(eventCurrentArrayList);

		}

	}

	/**
	 * Identical to the current loader except that it fills eventPastArrayList and holds no
	 * Context.
	 */
	private class WrapperServicePast extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			eventList.setAdapter(null);
			eventPastArrayList.clear();
			rootView.findViewById(R.id.loadingLayout)
					.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
					.setText("Loading data...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Reads the shared url, which the past-tab handler set just before execute.
			String response = null;
			if (!isCancelled())
				response = XMLParser.getXmlFromUrl(url);

			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println(result);

			if (result != null) {

				try {

					// Same structure and keep rule as the current parser, adding to the past list.
					NodeList nodeList = XMLParser.getDomElement(result)
							.getElementsByTagName("xml");

					for (int i = 0; i < nodeList.getLength(); i++) {

						NodeList nodeList2 = nodeList.item(i).getChildNodes();

						for (int j = 0; j < nodeList2.getLength(); j++) {

							Element e = (Element) nodeList2.item(j);
							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("TITLE",
									XMLParser.getValue(e, "events_title"));
							userHashMap.put("DESCRIPTION",
									XMLParser.getValue(e, "events_description"));
							userHashMap.put("LOGO",
									XMLParser.getValue(e, "events_main_image"));
							userHashMap.put("DATE",
									XMLParser.getValue(e, "events_event_date"));

							if (!XMLParser.getValue(e, "events_title")
									.equals("")
									|| !XMLParser.getValue(e,
											"events_description").equals("")
									|| !XMLParser.getValue(e,
											"events_main_image").equals("")
									|| !XMLParser.getValue(e,
											"events_event_date").equals(""))
								eventPastArrayList.add(userHashMap);
						}

					}

				} catch (Exception e) {

				}

			}

			// Displays whatever was parsed before any exception.
			printdat(eventPastArrayList);

		}

	}

	/**
	 * Loader for the coming-soon list. Unlike the other two, it does not print the raw reply, and
	 * it logs parse failures.
	 */
	private class WrapperServiceComing extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			eventList.setAdapter(null);
			eventComingArrayList.clear();
			rootView.findViewById(R.id.loadingLayout)
					.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
					.setText("Loading data...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Returns null when cancelled before the fetch starts; onPostExecute then skips
			// parsing.
			String response = null;
			if (!isCancelled())
				response = XMLParser.getXmlFromUrl(url);

			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				try {

					// Parsed with the same "xml" parent and child walk as the other loaders.
					NodeList nodeList = XMLParser.getDomElement(result)
							.getElementsByTagName("xml");

					for (int i = 0; i < nodeList.getLength(); i++) {

						NodeList nodeList2 = nodeList.item(i).getChildNodes();

						for (int j = 0; j < nodeList2.getLength(); j++) {

							Element e = (Element) nodeList2.item(j);
							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("TITLE",
									XMLParser.getValue(e, "events_title"));
							userHashMap.put("DESCRIPTION",
									XMLParser.getValue(e, "events_description"));
							userHashMap.put("LOGO",
									XMLParser.getValue(e, "events_main_image"));
							userHashMap.put("DATE",
									XMLParser.getValue(e, "events_event_date"));

							if (!XMLParser.getValue(e, "events_title")
									.equals("")
									|| !XMLParser.getValue(e,
											"events_description").equals("")
									|| !XMLParser.getValue(e,
											"events_main_image").equals("")
									|| !XMLParser.getValue(e,
											"events_event_date").equals(""))
								eventComingArrayList.add(userHashMap);
						}

					}

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

			// An empty result leads printdat to the "No data found..." message.
			printdat(eventComingArrayList);

		}

	}

	/**
	 * Printing data to list
	 */
	private void printdat(final ArrayList<HashMap<String, String>> eventArrayList) {
		// Shared by all three tabs. It swaps in a fresh adapter over the given list, or shows the
		// empty message when the list has no entries.
		eventList.setAdapter(null);
		if (eventArrayList.size() > 0) {

			try {
				rootView.findViewById(R.id.loadingLayout).setVisibility(
						View.GONE);
				eventList.setVisibility(View.VISIBLE);

				// The key array names the map entries the adapter reads. The parsers in this class
				// store only TITLE, DESCRIPTION, LOGO and DATE.
				eventAdapter = new EventAdapter(
						getActivity(),
						eventArrayList,
						new String[] { "TITLE", "DESCRIPTION", "LOGO", "DATE",
								"FLOOR", "TIME" });
				eventAdapter.notifyDataSetChanged();
				eventList.setAdapter(eventAdapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The loading layout is reused to show the empty-list message.
			rootView.findViewById(R.id.loadingLayout)
					.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
					.setText("No data found...");
		}

		// The listener is replaced on every call and captures the list passed in, so a click
		// position indexes the list currently on screen. It is set even when the list is empty.
		eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Copies the four parsed fields of the tapped event into the arguments of a new
				// ActivityEventDetail, which is handed to the host activity through the listener.
				Bundle bundle = new Bundle();
				bundle.putString("TITLE", eventArrayList.get(position)
						.get("TITLE"));
				bundle.putString("DESCRIPTION", eventArrayList.get(position)
						.get("DESCRIPTION"));
				bundle.putString("LOGO",
						eventArrayList.get(position).get("LOGO"));
				bundle.putString("DATE",
						eventArrayList.get(position).get("DATE"));
				ActivityEventDetail activityEventDetail = new ActivityEventDetail();
				activityEventDetail.setArguments(bundle);
				onFragmentChangeListener
						.onFragmentChangeWithBackAdd(activityEventDetail);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Loads are cancelled once the view is gone; a pause lets them finish.
		try {
			// As in the tab handlers, a task that was never created throws here; the catch logs
			// the error and moves on to the next cancel.
			currentAsync.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			pastAsync.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			futureAsync.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The toolbar belongs to the activity, so the title is looked up there rather than in
	 * rootView. It is reset on every resume, which restores it after another fragment has changed
	 * it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		((TextView) getActivity().findViewById(R.id.toolbar_title))
				.setText("EVENTS");

	}
}
