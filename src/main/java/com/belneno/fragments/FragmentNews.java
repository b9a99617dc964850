/*
 * Lists news items from XML at a fixed URL and opens a detail screen for the tapped item.
 * onCreateView either starts WrapperService with a loading message or shows a network message. The
 * task clears userDataArrayList and fetches in the background. On the main thread it keeps only
 * those children of each "xml" element whose news_title is non-empty, storing TITLE, DESCRIPTION,
 * IMAGE and DATE. It then hides the loading layout if rows exist, binds a NewsAdapter, and the
 * click handler copies the tapped row into arguments for ActivityNewsDetail, shown by the host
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
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.adapters.NewsAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.OnFragmentChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentNews extends Fragment {
	View rootView;
	String url;
	WrapperService async;

	NewsAdapter newslistadapter;
	ListView newsList;
	OnFragmentChangeListener onFragmentChangeListener;
	private ArrayList<HashMap<String, String>> userDataArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_news, container, false);
		// The host activity must implement OnFragmentChangeListener; otherwise this cast throws
		// when the view is created.
		onFragmentChangeListener=(OnFragmentChangeListener)getActivity();
		newsList = (ListView) rootView.findViewById(R.id.listViewNews);
		// The task fills this list, and the click handler indexes into it by position.
		userDataArrayList = new ArrayList<HashMap<String, String>>();
		
		// The loading layout stays visible in both branches; only a run that yields rows hides it.
		if (CommonClass.isNetworkAvailable(getActivity())) {
			url = "http://shopping-centre.example/api/news/list/";
			async = new WrapperService();
			async.execute();
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Loading data...");
		}
		else{
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// async is null when there was no network at creation, and the catch absorbs that. A
			// task cancelled once the view is gone skips onPostExecute; a pause lets it finish.
			async.cancel(true);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("NEWS");
	}

	private class WrapperService extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared in place so the adapter and click handler keep referring to one list object.
			userDataArrayList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String xml) {
			super.onPostExecute(xml);

			if (xml != null) {
				try {
					Document doc = XMLParser.getDomElement(xml); // getting DOM
																	// element
					NodeList nl = doc.getElementsByTagName("xml");

					for (int i = 0; i < nl.getLength(); i++) {

						Element e = (Element) nl.item(i);

						NodeList nodeItem = e.getChildNodes();

						for (int j = 0; j < nodeItem.getLength(); j++) {

							Element ex = (Element) nodeItem.item(j);
							
							
							// Items with an empty news_title are skipped, so positions count only
							// kept items; for example, titles "A", "" and "B" give two rows, A at
							// 0 and B at 1.
							if(!XMLParser.getValue(ex, "news_title").equals("")){

							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("TITLE", XMLParser.getValue(ex, "news_title"));									
							userHashMap.put("DESCRIPTION", XMLParser.getValue(ex,"news_description"));
							userHashMap.put("IMAGE", XMLParser.getValue(ex,"news_image"));
							userHashMap.put("DATE", XMLParser.getValue(ex,"news_date"));
							userDataArrayList.add(userHashMap);
							
							}

						}

					}
				} catch (Exception e) {
					// If parsing stops partway, the rows added so far are still shown.
					e.printStackTrace();
				}
			}

			// No kept rows leaves the loading layout up, now reading "No data found...".
			if (userDataArrayList.size() > 0) {
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			} else {
				((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("No data found...");
			}

			try {
				// A new adapter is built over the same list for every run.
				newslistadapter = new NewsAdapter(getActivity(),
						userDataArrayList, new String[] { "TITLE",
								"DESCRIPTION", "IMAGE", "DATE" });
				newslistadapter.notifyDataSetChanged();
				newsList.setAdapter(newslistadapter);
			} catch (Exception e) {
			}

			// The click position maps straight onto userDataArrayList, which already excludes the
			// skipped untitled items.
			newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				  @Override
				  public void onItemClick(AdapterView<?> parent, View v,
				    int position, long id) {

				   Bundle bundle = new Bundle();

				   bundle.putString("TITLE", 
				     userDataArrayList.get(position).get("TITLE"));
				   bundle.putString("DESCRIPTION", 
				     userDataArrayList.get(position).get("DESCRIPTION"));
				   bundle.putString("IMAGE", 
				     userDataArrayList.get(position).get("IMAGE"));
				   bundle.putString("DATE", 
				     userDataArrayList.get(position).get("DATE"));

				   
				   // Receives the tapped row's four values as its arguments and is shown through
				   // the host activity.
				   ActivityNewsDetail fragment=new ActivityNewsDetail();
				   fragment.setArguments(bundle);
				   onFragmentChangeListener.onFragmentChangeWithBackAdd(fragment);
				  }
				});

		}
	}

}
