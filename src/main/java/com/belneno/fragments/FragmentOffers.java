/*
 * Lists shop offers from XML at a fixed URL and opens an image gallery at the tapped offer. The
 * task clears userDataArrayList and fetches in the background. On the main thread it keeps those
 * children of each "xml" element whose deals_title is non-empty, storing TITLE, DESCRIPTION, LOGO,
 * LEVEL and SHOPNUMBER. For each kept item it also appends deals_image to the static
 * GalleryViewPagerActivity.imagList. Because both lists are filled in the same step, the n-th row
 * and the n-th gallery image belong to the same offer. The click handler starts the gallery with
 * only the tapped position.
 */
package com.belneno.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.adapters.GalleryViewPagerActivity;
import com.belneno.adapters.OfferAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentOffers extends Fragment {
	View rootView;
	String url;
	WrapperService async;

	OfferAdapter offerlistadapter;
	ListView offerList;
	private ArrayList<HashMap<String, String>> userDataArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_offers, container, false);

		offerList = (ListView) rootView.findViewById(R.id.listViewOffer);
		userDataArrayList = new ArrayList<HashMap<String, String>>();

		// Both branches leave the loading layout visible; only a run that yields rows hides it.
		if (CommonClass.isNetworkAvailable(getActivity())) {
			url = "http://shopping-centre.example/api/offers/list";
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
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("OFFERS");
	}

	private class WrapperService extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared in place, so the adapter and click handler see the same list object.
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
					
					// Reset before each parse that has XML; when xml is null this is skipped and
					// the gallery keeps the previous run's images.
					GalleryViewPagerActivity.imagList=new ArrayList<String>();
					
					Document doc = XMLParser.getDomElement(xml); // getting DOM
																	// element
					NodeList nl = doc.getElementsByTagName("xml");

					for (int i = 0; i < nl.getLength(); i++) {

						Element e = (Element) nl.item(i);

						NodeList nodeItem = e.getChildNodes();

						for (int j = 0; j < nodeItem.getLength(); j++) {

							Element ex = (Element) nodeItem.item(j);
							
							// The same title check guards both adds; for example, titles "A", ""
							// and "B" put A and B at index 0 and 1 in both the rows and the
							// images.
							if(!XMLParser.getValue(ex, "deals_title").equals("")){

							HashMap<String, String> userHashMap = new HashMap<String, String>();

							userHashMap.put("TITLE", XMLParser.getValue(ex, "deals_title"));									
							userHashMap.put("DESCRIPTION", XMLParser.getValue(ex,"deals_description"));
							userHashMap.put("LOGO", XMLParser.getValue(ex,"deals_image"));
							userHashMap.put("LEVEL", XMLParser.getValue(ex,"shop_level"));
							userHashMap.put("SHOPNUMBER", XMLParser.getValue(ex,"shop_number"));
							// Holds the same deals_image value as the row's LOGO entry.
							GalleryViewPagerActivity.imagList.add(XMLParser.getValue(ex,"deals_image"));
							userDataArrayList.add(userHashMap);
							
							}

						}

					}
				} catch (Exception e) {
					// Every getValue call for an item comes before both adds, so a parse failure
					// leaves the rows and images equal in count.
					e.printStackTrace();
				}
			}

			// No kept offers leaves the loading layout up, reading "No data found...".
			if (userDataArrayList.size() > 0) {
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			} else {
				((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("No data found...");
			}

			try {
				offerlistadapter = new OfferAdapter(getActivity(),
						userDataArrayList, new String[] { "TITLE",
								"DESCRIPTION", "LOGO", "LEVEL", "SHOPNUMBER" });
				offerlistadapter.notifyDataSetChanged();
				offerList.setAdapter(offerlistadapter);
			} catch (Exception e) {
			}
			
			offerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      	  @Override
	      	  public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
	      		 
	      		  // The gallery gets only the position; it takes the images from the static
	      		  // imagList, so pos indexes that list.
	      		  Intent i=new Intent(getActivity(), GalleryViewPagerActivity.class);
	      		  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  			  i.putExtra("position", pos);
	  			  startActivity(i);
	      	  }
	        });
			

		}
	}

}
