/*
 * Shows the images of one gallery in a grid. onCreateView reads the gallery id from the fragment
 * arguments, either as an int under "PUSH" or as the string "id" with a title, and starts
 * WrapperServiceImage when the network is up. The task clears the shared list, fetches the XML off
 * the main thread, turns each child of every "xml" element into a map of ID, TITLE, DESCRIPTION
 * and LOGO, and passes the list to printData. printData hides the loading layout, binds the grid,
 * opens GalleryViewPagerActivity on a tap, and titles the toolbar from the first image.
 */
package com.belneno.fragments;

import android.content.Intent;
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

import com.belneno.adapters.GalleryViewPagerActivity;
import com.belneno.adapters.ImageGalleryAdapter2;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivityImageGallery extends Fragment {

	View rootView;
	GridView imageGrid;
	WrapperServiceImage asyncTask;
	String url,ID,TITLE;
	ImageGalleryAdapter2 galleryAdapter;
	/**
	 * Filled by the task and read by printData; the same list object serves every load, so the
	 * task empties it before each one.
	 */
	private ArrayList<HashMap<String, String>> galleryImageArrayList;

	 @Override    
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	        rootView = inflater.inflate(R.layout.activity_image_gallery, container, false);
	        imageGrid = (GridView)rootView.findViewById(R.id.gridViewImageGalleryActivity);
            galleryImageArrayList = new ArrayList<HashMap<String, String>>();
	        Bundle intent=getArguments();
	        // A pushed id arrives as an int and is turned into text by string concatenation, so 42
	        // becomes "42"; no title comes with it, so the toolbar waits for printData.
	        if(intent.containsKey("PUSH")){
				ID=intent.getInt("PUSH")+"";
			}else{
		        ID=intent.getString("id");
		        TITLE=intent.getString("TITLE");
				((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(TITLE));
			}
			asyncTask=new WrapperServiceImage();
			
			// With no network no task runs, and the loading layout stays shown with a message
			// instead of a grid.
			if(CommonClass.isNetworkAvailable(getActivity())) {
				url="http://shoppingcentre.example/api/gallery/imagegallerydetail/"+ID;
				// An AsyncTask runs only once, so a new instance is made on each onCreateView
				// before this call.
				asyncTask.execute();
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			}else{
				rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
				((TextView)rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");	
			}           
	        return rootView;
	 }
	    
	 private void printData(ArrayList<HashMap<String, String>> galleryImageArrayList) {
		 rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
		 
		 try{
			 galleryAdapter=new ImageGalleryAdapter2(getActivity(),galleryImageArrayList,new String[] { "ID", "TITLE","DESCRIPTION","LOGO","COUNT" });
			 galleryAdapter.notifyDataSetChanged();
			 imageGrid.setAdapter(galleryAdapter);
		 }catch(Exception e){
			e.printStackTrace();
		 }
		 
		 imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				 Intent i = new Intent(getActivity(),GalleryViewPagerActivity.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 // Only the tapped grid position travels with the intent.
				 i.putExtra("position", position);
				 startActivity(i);
			}	
		});
		 
		 // The toolbar shows the first image's title, replacing any title taken from the
		 // arguments.
		 TITLE=galleryImageArrayList.get(0).get("TITLE");
		((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(TITLE));
	}

	private class WrapperServiceImage extends AsyncTask<String, String, String>{
	        @Override
		    protected void onPreExecute() {
		    	// This runs on the main thread before doInBackground, so the list never keeps
		    	// entries from an earlier load.
		    	galleryImageArrayList.clear();
		    	super.onPreExecute();
		    }
	        @Override
		    protected String doInBackground(String... params) {
	        	// Runs on a worker thread; url was set in onCreateView before execute.
	        	return XMLParser.getXmlFromUrl(url);
		    }
	        @Override
		    protected void onPostExecute(String result) {
		    	super.onPostExecute(result);
		    	// A null result skips parsing and printData, so the loading layout stays visible.
		    	try{if(result!=null){
		    	Document doc=XMLParser.getDomElement(result);
		    	NodeList m_nodeList = doc.getElementsByTagName("xml");
		    	// Each child of each "xml" element becomes one grid item; an "xml" element with
		    	// three children gives three items.
		    	for (int j = 0; j < m_nodeList.getLength(); j++) {
		    		NodeList m_nodeList2 = m_nodeList.item(j).getChildNodes();
		    		for (int k = 0; k < m_nodeList2.getLength(); k++) {
		    			 Element m_nodeElement = (Element) m_nodeList2.item(k);
		    			 HashMap<String, String> userHashMap = new HashMap<String, String>();
		    			 userHashMap.put("ID", XMLParser.getValue(m_nodeElement,"id"));
		    			 userHashMap.put("TITLE", XMLParser.getValue(m_nodeElement,"images_title"));
		    			 userHashMap.put("DESCRIPTION", XMLParser.getValue(m_nodeElement,"images_description"));
		    			 userHashMap.put("LOGO", XMLParser.getValue(m_nodeElement,"images_path"));
		    			 galleryImageArrayList.add(userHashMap);
		    		}
		    	}
		    	// onPostExecute runs on the main thread, so printData can touch the views.
		    	printData(galleryImageArrayList);
		    	}}catch (Exception e) {}
		    } 
	 }

	@Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        // A task cancelled once the view is gone does not run onPostExecute; a pause lets it
	        // finish.
	        try{asyncTask.cancel(true);}catch(Exception e){}
	    }
	    
	    @Override
	    public void onResume(){
		    super.onResume();
	    }
	    
	    
	public void onStop(){
		super.onStop();  
		((TextView)getActivity().findViewById(R.id.toolbar_title)).setText("GALLERY");
	}
}
