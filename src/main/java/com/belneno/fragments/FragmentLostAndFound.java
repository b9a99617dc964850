/*
 * Shows lost-and-found entries fetched as XML from a fixed URL in a list with a header row.
 * onCreateView builds the list and starts a WrapperService task only when the network check
 * passes. The task fetches on a background thread. On the main thread it turns each child of every
 * "xml" element into a map keyed ID, TITLE, DESCRIPTION, PHONE, EMAIL and TAG, collects the maps
 * in LostFoundArrayList and passes them to printDetail, which installs the adapter. onResume sets
 * the shared toolbar title, and onDestroyView cancels the task.
 */
package com.belneno.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.adapters.LostAndFoundAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentLostAndFound extends Fragment {
	ListView lostList;
	String url;
	WrapperService asyncTask;
	LostAndFoundAdapter foundAdapter;
	/**
	 * Replaced by a fresh list in onPreExecute, so rows from one task run never carry into the
	 * next.
	 */
	ArrayList<HashMap<String, String>> LostFoundArrayList ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.lostandfound_list, container,
				false);

		lostList = (ListView) rootView.findViewById(R.id.listViewlostandfound);

		LostFoundArrayList = new ArrayList<HashMap<String,String>>();

		View v=inflater.inflate(R.layout.header_lostandfound, null);
		lostList.addHeaderView(v);
		// With no adapter yet, the list shows only the header until printDetail installs one.
		lostList.setAdapter(null);

		// Without network no task starts, so the list keeps showing just the header.
		if (CommonClass.isNetworkAvailable(getActivity())) {		
			url="http://shopping-centre.example/api/lostandfound/list";
			asyncTask = new WrapperService();
			asyncTask.execute();
		}


		return rootView;

	}

	/**
	 * Builds a new adapter over the given list on every call instead of updating an existing one;
	 * onPostExecute calls it even when the list is empty.
	 */
	private void printDetail(ArrayList<HashMap<String, String>> FoundArrayList) {
		foundAdapter=new LostAndFoundAdapter(FoundArrayList, getActivity());
		lostList.setAdapter(foundAdapter);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// asyncTask stays null when there was no network at creation, and the catch absorbs that.
		// A task cancelled once the view is gone never reaches onPostExecute; a pause lets it
		// finish.
		try {
			asyncTask.cancel(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title))
		.setText("LOST & FOUND");
	}

	private class WrapperService extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The field is swapped before doInBackground starts, so onPostExecute fills and
			// displays this run's list.
			LostFoundArrayList = new ArrayList<HashMap<String, String>>();
		}

		@Override
		protected String doInBackground(String... params) {
			String xml = null;

			// A task cancelled before this step skips the network fetch and returns null.
			if (isCancelled()) {
				xml = null;
			} else {
				xml = XMLParser.getXmlFromUrl(url);
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String xml) {
			super.onPostExecute(xml);
			
			// Null XML skips parsing, but printDetail still runs below and installs an adapter
			// over the empty list.
			if (xml != null) {
				try {
					Document doc = XMLParser.getDomElement(xml); // getting DOM
																	// element
					NodeList nl = doc.getElementsByTagName("xml");

					// Each element tagged "xml" is a container, and each of its child nodes
					// becomes one row; for example, two containers with three children each give
					// six rows.
					for (int i = 0; i < nl.getLength(); i++) {

						Element e = (Element) nl.item(i);

						NodeList nodeItem = e.getChildNodes();

						for (int j = 0; j < nodeItem.getLength(); j++) {

							// A non-element child, such as a comment, makes this cast throw. The
							// catch then keeps only the rows added before it.
							Element ex = (Element) nodeItem.item(j);

							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("ID",
									XMLParser.getValue(ex, "id"));
							userHashMap.put(
									"TITLE",
									XMLParser.getValue(ex,
											"lostandfound_title"));
							userHashMap.put(
									"DESCRIPTION",
									XMLParser.getValue(ex,
											"lostandfound_description"));
							userHashMap.put(
									"PHONE",
									XMLParser.getValue(ex,
											"lostandfound_phone"));
							userHashMap.put(
									"EMAIL",
									XMLParser.getValue(ex,
											"lostandfound_email"));
							
							userHashMap.put("TAG",XMLParser.getValue(ex,"type"));

							LostFoundArrayList.add(userHashMap);

						}

					}
				} catch (Exception e) {
					// A parse failure keeps the rows already added and still falls through to
					// printDetail.
					e.printStackTrace();
				}
			}
			printDetail(LostFoundArrayList);

		}
	}

}
