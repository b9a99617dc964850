/*
 * Shows the offers of one shop. onCreateView takes the shop id and the FROM category from the
 * arguments, builds a category-specific URL and starts WrapperService. That task fetches XML off
 * the main thread, then on the main thread parses it into row maps in userDataArrayList, binds
 * them to the list and makes a tap open that offer's image in GalleryViewPagerActivity. The row
 * list is shared by the task and the click listener, and onDestroyView cancels the task.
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

public class FragmentOffersDetailPage extends Fragment {
	ListView offerList;
	private ArrayList<HashMap<String, String>> userDataArrayList;
	OfferAdapter offerlistadapter;
	String url, shop_id,FROM;
	WrapperService wrapperService;
	View rootView;

	public FragmentOffersDetailPage() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_offers, container, false);
		offerList = (ListView) rootView.findViewById(R.id.listViewOffer);
		userDataArrayList = new ArrayList<>();
		Bundle args1 = getArguments();
		// A string SHOPID takes precedence over an int PUSH. The int is turned into text, so 42
		// becomes "42".
		if (args1.containsKey("SHOPID")) {

			shop_id = args1.getString("SHOPID");

		} else if (args1.containsKey("PUSH")) {
			int s1 = args1.getInt("PUSH");
			shop_id = s1 + "";
		}
		FROM=args1.getString("FROM");

		wrapperService = new WrapperService();
		if (CommonClass.isNetworkAvailable(getActivity())) {
			// Any FROM value other than SHOPPING or DINING selects the fun endpoint.
			if (FROM.equals("SHOPPING")) {
				url = "http://retail.example/api/offers/shop/" + shop_id;
			}else if (FROM.equals("DINING"))
			{
				url = "http://retail.example/api/offers/dine/" + shop_id;
			}
			else{
				url = "http://retail.example/api/offers/fun/" + shop_id;
			}
			// The task only starts with a network connection. Without one, the loading text shows
			// the network message and the list stays empty.
			wrapperService.execute();
			rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
		}else {
			((TextView)rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
		}

		return rootView;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// cancel(true) may interrupt a fetch still running. The catch logs any exception so
			// tearing down the view goes on.
			wrapperService.cancel(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private class WrapperService extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so parsing always appends to an empty
			// list.
			userDataArrayList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			return XMLParser.getXmlFromUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result skips parsing and falls through to the "No data found..." branch
			// below.
			if (result != null) {
				Document doc = XMLParser.getDomElement(result);
				NodeList nl = doc.getElementsByTagName("xml");
				// Each direct child of every <xml> element is one offer record. Records whose
				// deals_title is empty are dropped.
				for (int i = 0; i < nl.getLength(); i++) {
					NodeList content = nl.item(i).getChildNodes();
					for (int j = 0; j < content.getLength(); j++) {
						Element value = (Element) content.item(j);
						if (!XMLParser.getValue(value, "deals_title").equals("")) {
							HashMap<String, String> userHashMap = new HashMap<>();

							userHashMap.put("TITLE",
									XMLParser.getValue(value, "deals_title"));
							userHashMap.put("DESCRIPTION",
									XMLParser.getValue(value, "deals_description"));
							userHashMap.put("LOGO",
									XMLParser.getValue(value, "deals_image"));
							userHashMap.put("LEVEL",XMLParser.getValue(value,"shop_level"));
							userHashMap.put("SHOPNUMBER",XMLParser.getValue(value,"shop_number"));
							userDataArrayList.add(userHashMap);
						}
					}
				}
			}
			// The loading layout doubles as the empty-state message: it is hidden only when at
			// least one row was parsed.
			if (userDataArrayList.size() > 0) {
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
				((TextView)rootView.findViewById(R.id.textViewloadingText)).setText("No data found...");
			}

            try {

                offerlistadapter = new OfferAdapter(getActivity(), userDataArrayList,
                        new String[]{"TITLE", "DESCRIPTION", "LOGO","LEVEL","SHOPNUMBER"});
                offerlistadapter.notifyDataSetChanged();
                offerList.setAdapter(offerlistadapter);
            }catch (Exception e){
                e.printStackTrace();
            }
			offerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Only the tapped offer's image is shown. The static imagList is replaced by a
					// one-element list, which is why the position extra is always 0.
					Intent intent = new Intent(getActivity(), GalleryViewPagerActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GalleryViewPagerActivity.imagList = new ArrayList<>();
					GalleryViewPagerActivity.imagList.add(userDataArrayList.get(position).get("LOGO"));
					intent.putExtra("position", 0);
					startActivity(intent);
				}
			});

		}
	}
}
