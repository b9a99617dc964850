/*
 * Shows one news item: title, HTML description, day and short month name, and image. When the
 * arguments hold a "PUSH" int and the network is up, WrapperService fetches the item's XML and
 * printDetail fills the views; otherwise the title, description, date and image path come straight
 * from the arguments and are shown at once. Both paths read the date the same way, taking the part
 * before the first space, splitting it on "-", using the third piece as the day and the second as
 * the month number. onStop sets the toolbar back to "NEWS".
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivityNewsDetail extends Fragment{
	
	TextView heading,description,month,date;
	ImageView image;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	View rootView;
	String logo;
	String TITLE,dateString;
	WrapperService asyncTask;
	String url;
	/**
	 * The news id from a push, appended to the detail url.
	 */
	int pushId;
	HashMap<String, String> userHashMap;
    
  	@Override    
  	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.news_description_fragment, container, false);
      image=(ImageView) rootView.findViewById(R.id.imageViewEventDetail);
      date=(TextView)rootView.findViewById(R.id.textViewEventDetailDate);
      month=(TextView)rootView.findViewById(R.id.textViewEventDetailMonth);
      description = (TextView)rootView.findViewById(R.id.textViewEventDetailDescription);
      heading = (TextView)rootView.findViewById(R.id.textViewEventDetailHeading);
      
      Bundle intent=getArguments();
      // The shared ImageLoader instance; the options show no_image while loading, for an empty
      // path and on failure, and cache images in memory and on disc.
      imageLoader=ImageLoader.getInstance();
      imageOptions=new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.no_image)
							.showImageForEmptyUri(R.drawable.no_image)
							.showImageOnFail(R.drawable.no_image)
							.cacheInMemory(true)
							.imageScaleType(ImageScaleType.EXACTLY)
							.cacheOnDisc(true)
							.considerExifParams(true)
							.build();
      
     
      
	  
      if(intent.containsKey("PUSH")){
			 pushId=intent.getInt("PUSH");
			 // In the push case with no network nothing loads and the views keep their inflated
			 // content.
			 if(CommonClass.isNetworkAvailable(getActivity())) {
				url="http://shoppingcentre.example/api/news/detail/"+pushId;
				asyncTask=new WrapperService();
				asyncTask.execute();
			}
		}
      else{
    	    ((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(getArguments().getString("TITLE")));
    	    
			heading.setText(intent.getString("TITLE"));
			description.setText(Html.fromHtml(intent.getString("DESCRIPTION")));
			dateString=intent.getString("DATE");
			logo=intent.getString("IMAGE");
			
			
			// For "x-03-07 t", the space split gives "x-03-07" and the dash split gives
			// ["x","03","07"], so the day reads "07" and the month 3.
			String SplitDate[]=dateString.split("\\ ");
			String split[]=SplitDate[0].split("-");
			date.setText(split[2]);
			// parseInt drops the leading zero, so "03" matches 3 and shows "MAR"; a number outside
			// 1 to 12 matches no branch and leaves the month text as inflated.
			if(Integer.parseInt(split[1])==1){
				month.setText("JAN");
			}else if(Integer.parseInt(split[1])==2){
				month.setText("FEB");
			}else if(Integer.parseInt(split[1])==3){
				month.setText("MAR");
			}else if(Integer.parseInt(split[1])==4){
				month.setText("APR");
			}else if(Integer.parseInt(split[1])==5){
				month.setText("MAY");
			}else if(Integer.parseInt(split[1])==6){
				month.setText("JUN");
			}else if(Integer.parseInt(split[1])==7){
				month.setText("JUL");
			}else if(Integer.parseInt(split[1])==8){
				month.setText("AUG");
			}else if(Integer.parseInt(split[1])==9){
				month.setText("SEP");
			}
			else if(Integer.parseInt(split[1])==10){
				month.setText("OCT");
			}else if(Integer.parseInt(split[1])==11){
				month.setText("NOV");
			}else if(Integer.parseInt(split[1])==12){
				month.setText("DEC");
			}
			
			// The image path in the arguments is relative and is appended to the server root.
			imageLoader.displayImage("http://shoppingcentre.example/"+intent.getString("IMAGE"),image,imageOptions);
		}
      return rootView;
    }
	     
    
  	 @Override
     public void onResume(){
 	    super.onResume();
     }
     
  	public void onStop(){
    	super.onStop();  
    	((TextView)getActivity().findViewById(R.id.toolbar_title)).setText("NEWS");
     }

  	@Override
  	public void onDestroyView() {
  		super.onDestroyView();
  		// The pushed load ends with the view; a new view starts it again.
  		if (asyncTask != null) {
  			asyncTask.cancel(true);
  		}
  	}
     
  	private class WrapperService extends AsyncTask<String, String, String>{
          @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	    	// A fresh map per run means a task that finds nothing leaves DATE absent, which the
	    	// check after parsing relies on.
	    	userHashMap=new HashMap<>();
	    	userHashMap.clear();
	    }
        @Override
	    protected String doInBackground(String... arg0) {
        	return XMLParser.getXmlFromUrl(url);
	    }
        @Override
	    protected void onPostExecute(String result) {
	    	super.onPostExecute(result);
	    	if(result!=null){
		    	try{
		    	Document doc=XMLParser.getDomElement(result);
		    	NodeList m_nodeList = doc.getElementsByTagName("xml");
		    	// Every "xml" element writes the same four keys, so when several are present the
		    	// last one's values are shown.
		    	for (int j = 0; j < m_nodeList.getLength(); j++) {
		    			 Element m_nodeElement = (Element) m_nodeList.item(j);
		    			 userHashMap.put("TITLE", XMLParser.getValue(m_nodeElement,"news_title"));
		    			 userHashMap.put("DESCRIPTION", XMLParser.getValue(m_nodeElement,"news_description"));
		    			 userHashMap.put("IMAGE", XMLParser.getValue(m_nodeElement,"news_image"));
		    			 userHashMap.put("DATE", XMLParser.getValue(m_nodeElement,"news_date"));
		    	}
		    	}catch (Exception e) {}}
	    	// A failed load, or news the server no longer has, leaves no date to show.
	    	if (!TextUtils.isEmpty(userHashMap.get("DATE"))) {
	    		printDetail(userHashMap);
	    	}
        } 
	}
	
	/**
	 * Fills the views from a parsed item with the same date handling as the argument path, and
	 * also sets the toolbar title, since a pushed item has no other source for it.
	 */
	public void printDetail(HashMap<String, String> userHashMap) {
		 
		 heading.setText(userHashMap.get("TITLE"));
		 description.setText(Html.fromHtml(userHashMap.get("DESCRIPTION")));
		 dateString=userHashMap.get("DATE");
		 logo=userHashMap.get("IMAGE");
		 String SplitDate[]=dateString.split("\\ ");
		 String split[]=SplitDate[0].split("-");
		 date.setText(split[2]);
		 if(Integer.parseInt(split[1])==1){
				month.setText("JAN");
		  }else if(Integer.parseInt(split[1])==2){
				month.setText("FEB");
		  }else if(Integer.parseInt(split[1])==3){
				month.setText("MAR");
		  }else if(Integer.parseInt(split[1])==4){
				month.setText("APR");
		  }else if(Integer.parseInt(split[1])==5){
				month.setText("MAY");
		  }else if(Integer.parseInt(split[1])==6){
				month.setText("JUN");
		  }else if(Integer.parseInt(split[1])==7){
				month.setText("JUL");
		  }else if(Integer.parseInt(split[1])==8){
				month.setText("AUG");
		  }else if(Integer.parseInt(split[1])==9){
				month.setText("SEP");
		  }
		  else if(Integer.parseInt(split[1])==10){
				month.setText("OCT");
		  }else if(Integer.parseInt(split[1])==11){
				month.setText("NOV");
		  }else if(Integer.parseInt(split[1])==12){
				month.setText("DEC");
		 }
		// The same relative-path handling as for an item passed in the arguments, reading IMAGE
		// from the map.
		imageLoader.displayImage("http://shoppingcentre.example/"+userHashMap.get("IMAGE"),image,imageOptions);
		((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(userHashMap.get("TITLE")));
	}	
	
}
