/*
 * Shows movies from XML at a fixed URL in a grid and opens a detail screen for the tapped movie.
 * onCreateView wires a call link, then either starts WrapperService with a loading message or
 * shows a network message. The task clears userDataArrayList and fetches in the background. On the
 * main thread it parses the children of each "xml" element into maps keyed TITLE, LOGO and SCREEN1
 * to SCREEN4, then updates the loading layout and binds a MoviesAdapter. The grid click handler
 * reads that list by position and passes the six values to FragmentCinemaxDetail through the host
 * activity.
 */
package com.belneno.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belneno.adapters.MoviesAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.OnFragmentChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentMovies extends Fragment {
	View rootView;
	String url;
	WrapperService asyncTask;
	OnFragmentChangeListener onFragmentChangeListener;
	GridView movieGrid;
	MoviesAdapter moviesAdapter;
	private ArrayList<HashMap<String, String>> userDataArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_cinemax, container, false);
		
		// The host activity must implement OnFragmentChangeListener, or this cast throws
		// ClassCastException when the view is created.
		onFragmentChangeListener=(OnFragmentChangeListener)getActivity();

		movieGrid = (GridView) rootView.findViewById(R.id.gridViewMovies);
		// Shared state: the task fills this list, and the grid click handler later reads it by
		// position.
		userDataArrayList = new ArrayList<HashMap<String, String>>();
		
		TextView textView=(TextView)rootView.findViewById(R.id.textViewMovieCall);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the call text dials a fixed number through CommonClass.makeCall.
				CommonClass.makeCall(getActivity(),"+910000000000");
			}
		});

		// Both branches leave loadingLayout visible; only a task run that yields at least one row
		// hides it.
		if (CommonClass.isNetworkAvailable(getActivity())) {
			url = "http://shopping-centre.example/api/movies/list";
			asyncTask = new WrapperService();
			asyncTask.execute();
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
					.setText("Loading data...");
		} else {
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText))
					.setText("Please check network connection");
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// asyncTask is null when there was no network at creation, and the catch absorbs that.
			// Cancelling once the view is gone means onPostExecute never runs for that task; a
			// pause lets it finish.
			asyncTask.cancel(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title))
		.setText("MOVIES");
	}

	private class WrapperService extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears in place rather than replacing, so any adapter or handler holding this list
			// sees the same object.
			userDataArrayList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String xml) {
			super.onPostExecute(xml);

			// A null fetch result skips parsing, so the list stays empty and the "No data
			// found..." path below runs.
			if (xml != null) {
				try {
					Document doc = XMLParser.getDomElement(xml); // getting DOM
																	// element
					NodeList nl = doc.getElementsByTagName("xml");

					for (int i = 0; i < nl.getLength(); i++) {

						Element e = (Element) nl.item(i);

						NodeList nodeItem = e.getChildNodes();

						for (int j = 0; j < nodeItem.getLength(); j++) {

							// A child node that is not an Element makes this cast throw, which
							// ends parsing with only the rows added so far.
							Element ex = (Element) nodeItem.item(j);

							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("TITLE",
									XMLParser.getValue(ex, "cinemax_movie"));
							userHashMap.put("LOGO",
									XMLParser.getValue(ex, "cinemax_thumbnail"));
							userHashMap.put("SCREEN1",
									XMLParser.getValue(ex, "cinemax_screen1"));
							userHashMap.put("SCREEN2",
									XMLParser.getValue(ex, "cinemax_screen2"));
							userHashMap.put("SCREEN3",
									XMLParser.getValue(ex, "cinemax_screen3"));
							userHashMap.put("SCREEN4",
									XMLParser.getValue(ex, "cinemax_screen4"));

							userDataArrayList.add(userHashMap);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// An empty list, whether from null XML or an early parse failure, keeps the loading
			// layout up with "No data found...".
			if (userDataArrayList.size() > 0) {
				rootView.findViewById(R.id.loadingLayout).setVisibility(
						View.GONE);
			} else {
				((TextView) rootView.findViewById(R.id.textViewloadingText))
						.setText("No data found...");
			}

			try {
				// The key array names only TITLE and LOGO; the SCREEN values are read back only in
				// the click handler below.
				moviesAdapter = new MoviesAdapter(getActivity(),
						userDataArrayList, new String[] { "TITLE", "LOGO" });
				moviesAdapter.notifyDataSetChanged();
				movieGrid.setAdapter(moviesAdapter);
			} catch (Exception e) {
			}
			
			// The position is used directly as an index into userDataArrayList, the same list
			// handed to the adapter.
			movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				  @Override
				  public void onItemClick(AdapterView<?> parent, View v,
				    int position, long id) {

				   // The detail fragment receives the tapped movie only through these arguments.
				   Bundle bundle = new Bundle();

				   bundle.putString("TITLE", 
				     userDataArrayList.get(position).get("TITLE"));
				   bundle.putString("LOGO", 
				     userDataArrayList.get(position).get("LOGO"));
				   bundle.putString("SCREEN1", 
				     userDataArrayList.get(position).get("SCREEN1"));
				   bundle.putString("SCREEN2", 
				     userDataArrayList.get(position).get("SCREEN2"));
				   bundle.putString("SCREEN3", 
						     userDataArrayList.get(position).get("SCREEN3"));
				   bundle.putString("SCREEN4", 
						     userDataArrayList.get(position).get("SCREEN4"));

				   FragmentCinemaxDetail fragment=new FragmentCinemaxDetail();
				   fragment.setArguments(bundle);
				   // The fragment switch is delegated to the host activity cast in onCreateView.
				   onFragmentChangeListener.onFragmentChangeWithBackAdd(fragment);
				  }
				});

		}
	}

}
