/*
 * Lists news entries, each with a title, an HTML description, a round-cornered picture, and a day
 * and month taken from a date string. Keys come from the tags array by index: 0 title, 1
 * description, 2 image path appended to a fixed base URL, 3 date. Rows are recycled through a
 * holder in the view tag. The date string is split on whitespace and then on hyphens; the third
 * part is shown as the day and the second is mapped to a three-letter month. An exception while
 * binding is printed, and the row is returned as far as it was filled.
 */
package com.belneno.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsAdapter extends BaseAdapter{

	LayoutInflater inflater_layout;
	ArrayList<HashMap<String, String>> userDataArrayList;

	Context context;
	/**
	 * Read by index 0 to 3, so the array needs at least four key names.
	 */
	String[] tags;
	//initialise image loader
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	public NewsAdapter(Context context, ArrayList<HashMap<String, String>> userDataArrayList, String[] tags){
		this.inflater_layout = LayoutInflater.from(context);
		this.userDataArrayList = userDataArrayList;
		this.context = context;
		this.tags = tags;
		//universal image loader
		imageLoader = ImageLoader.getInstance();
		// The round placeholder goes with the RoundedBitmapDisplayer, which draws loaded bitmaps
		// with a corner radius of 100 pixels; no loading listener is attached to these loads.
		imageOptions= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_image_round)
		.showImageForEmptyUri(R.drawable.no_image_round)
		.showImageOnFail(R.drawable.no_image_round)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(100))
		.cacheOnDisc(true)
		.considerExifParams(true)
		
		.build();
		
	}

	@Override
	public int getCount() {

		// The row count is read from the list on each call.
		return userDataArrayList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than the map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderItem viewHolder;
		// Only a fresh row is inflated and searched for its children; a recycled row brings its
		// holder in the tag.
		if(convertView==null){
			convertView = inflater_layout.inflate(R.layout.events_inflate_layout, parent, false);
			viewHolder=new ViewHolderItem();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewEvent);
			viewHolder.title = (TextView)convertView.findViewById(R.id.textViewEventTitle);
			viewHolder.Description = (TextView)convertView.findViewById(R.id.textViewEventDescription);
			viewHolder.date = (TextView)convertView.findViewById(R.id.textViewEventDate);
			viewHolder.month = (TextView)convertView.findViewById(R.id.textViewEventMonth);
			
			convertView.setTag(viewHolder);			
		}else{
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		
		try {
			
			// Title and description are set before the date is handled, so a date that does not
			// parse does not stop them from showing.
			viewHolder.title.setText(userDataArrayList.get(position).get(tags[0]));
			viewHolder.Description.setText(Html.fromHtml(userDataArrayList.get(position).get(tags[1])));
			// display image from url

			imageLoader.displayImage("http://shop.example/"+userDataArrayList.get(position).get(tags[2]), viewHolder.image,imageOptions);
			// Cleared first, so a date that does not parse leaves no earlier row's day or month.
			viewHolder.date.setText("");
			viewHolder.month.setText("");
			// For a value of the form year-month-day followed by whitespace and a time, the first
			// split keeps only the date token, and the second split yields year, month and day in
			// that order; a value with no whitespace is kept whole.
			String[] splitdate = userDataArrayList.get(position).get(tags[3]).split("\\s+");
			splitdate = splitdate[0].split("-");
			
			
			// The day is shown as stored, so a day written as "05" keeps its leading zero.
			viewHolder.date.setText(splitdate[2]);
			
			// Month "03" parses to 3 and shows "MAR". Values outside 1–12 leave the month empty.
			// A non-numeric month or a date without two hyphens throws, and the catch below
			// handles it.
			if(Integer.parseInt(splitdate[1])==1){
				viewHolder.month.setText("JAN");
			}
			else if(Integer.parseInt(splitdate[1])==2){
				viewHolder.month.setText("FEB");
			}
			else if(Integer.parseInt(splitdate[1])==3){
				viewHolder.month.setText("MAR");
			}
			else if(Integer.parseInt(splitdate[1])==4){
				viewHolder.month.setText("APR");
			}
			else if(Integer.parseInt(splitdate[1])==5){
				viewHolder.month.setText("MAY");
			}
			else if(Integer.parseInt(splitdate[1])==6){
				viewHolder.month.setText("JUN");
			}
			else if(Integer.parseInt(splitdate[1])==7){
				viewHolder.month.setText("JUL");
			}
			else if(Integer.parseInt(splitdate[1])==8){
				viewHolder.month.setText("AUG");
			}
			else if(Integer.parseInt(splitdate[1])==9){
				viewHolder.month.setText("SEP");
			}
			else if(Integer.parseInt(splitdate[1])==10){
				viewHolder.month.setText("OCT");
			}
			else if(Integer.parseInt(splitdate[1])==11){
				viewHolder.month.setText("NOV");
			}
			else if(Integer.parseInt(splitdate[1])==12){
				viewHolder.month.setText("DEC");
			}				

		} catch (Exception e) {
			// The stack trace is printed and the row is still returned, with the fields set before
			// the failure left in place.
			e.printStackTrace();

		}
		return convertView;
	}
	/**
	 * Cached child views of one inflated row, stored in its tag so recycled rows skip the lookups.
	 */
	static class ViewHolderItem {
        TextView   title, Description, date, month;
		ImageView image; 
		

	}

}
