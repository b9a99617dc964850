/*
 * Loads one video gallery from the server in the background and shows it in a grid. onCreateView
 * reads the id, shows the loading layout and starts WrapperServiceVideo when there is a network.
 * The task clears the shared list, fetches the XML, adds one map per video and hands the list to
 * printData, which fills the grid and wires taps. The list field is the one copy seen by the task,
 * the adapter and the click listener.
 */
package com.belneno.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belneno.adapters.VideoGalleryAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows one gallery's videos, as ActivityImageGallery shows images. Arguments carry either an int
 * "PUSH" id, or a string "id" with a "TITLE". A tap plays the video on YouTube.
 */
public class ActivityVideoGallery extends Fragment {

	View rootView;
	GridView videoGrid;
	WrapperServiceVideo asyncTask;
	String url, ID, TITLE;
	VideoGalleryAdapter galleryAdapter;
	/**
	 * Each entry holds the keys "ID", "TITLE" and "LINK", filled in onPostExecute and read by the
	 * adapter and the click listener.
	 */
	private ArrayList<HashMap<String, String>> galleryVideoArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_video_gallery, container, false);
		videoGrid = (GridView) rootView.findViewById(R.id.gridViewVideoGalleryActivity);
		galleryVideoArrayList = new ArrayList<HashMap<String, String>>();
		Bundle intent = getArguments();
		if (intent.containsKey("PUSH")) {
			// An int id from a push is turned into text, e.g. 42 becomes "42", so both ways in
			// leave ID as a string; the toolbar title is not changed in this case.
			ID = intent.getInt("PUSH") + "";
		} else {
			ID = intent.getString("id");
			TITLE = intent.getString("TITLE");
			((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(TITLE));
		}
		asyncTask = new WrapperServiceVideo();

		rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
		// Offline, the task never runs and printData is never called, so the loading layout stays
		// up showing the network message.
		if (CommonClass.isNetworkAvailable(getActivity())) {
			// url must be set before execute, because doInBackground reads this field rather than
			// a parameter.
			url = "http://shoppingcentre.example/api/gallery/videogallerydetail/" + ID;
			asyncTask.execute();
		} else {
			((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
		}
		return rootView;
	}

	private void printData(final ArrayList<HashMap<String, String>> galleryVideoArrayList) {
		// With no videos the loading layout stays visible and only its text changes; the grid
		// still gets an adapter over the empty list.
		if (galleryVideoArrayList.size() > 0) {
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
		} else {
			((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("No data found...");
		}
		galleryAdapter = new VideoGalleryAdapter(getActivity(), galleryVideoArrayList,
				new String[] { "ID", "TITLE", "LINK" });
		videoGrid.setAdapter(galleryAdapter);

		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// LINK is appended as the v parameter, so a value such as "abc123" opens
				// watch?v=abc123 in whichever app handles the link.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="
						+ galleryVideoArrayList.get(position).get("LINK"))));
			}
		});
	}

	private class WrapperServiceVideo extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the fetch, so the list is empty before any entry is
			// added.
			galleryVideoArrayList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			// getXmlFromUrl returns null on any failure, which skips parsing below and ends in the
			// empty-list message.
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Every child of each "xml" element is one video.
					NodeList nodes = XMLParser.getDomElement(result).getElementsByTagName("xml");
					for (int i = 0; i < nodes.getLength(); i++) {
						NodeList videos = nodes.item(i).getChildNodes();
						for (int j = 0; j < videos.getLength(); j++) {
							// The cast holds because getDomElement strips the indenting whitespace
							// between elements; any failure while parsing, including a null
							// document, lands in the catch and keeps the entries added so far.
							Element e = (Element) videos.item(j);
							HashMap<String, String> userHashMap = new HashMap<String, String>();
							userHashMap.put("ID", XMLParser.getValue(e, "id"));
							userHashMap.put("TITLE", XMLParser.getValue(e, "videos_title"));
							userHashMap.put("LINK", XMLParser.getValue(e, "videos_link"));
							galleryVideoArrayList.add(userHashMap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// printData runs whether or not parsing succeeded, so every finished fetch reaches the
			// screen.
			printData(galleryVideoArrayList);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// cancel(true) stops a fetch still running when the view goes away; the catch keeps
			// teardown from failing.
			asyncTask.cancel(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the toolbar title shared with the host activity.
	 */
	@Override
	public void onStop() {
		super.onStop();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("GALLERY");
	}
}
