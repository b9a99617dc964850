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

/**
 * 
 * TODO ListView populate data set with given adapter
 * 
 */
public class EventAdapter extends BaseAdapter {

	LayoutInflater inflater_layout; // getting inflater for layout
	ArrayList<HashMap<String, String>> userDataArrayList; // getting data set
	Context context;
	/**
	 * tags[0] is the title key, tags[1] the HTML description, tags[2] the image path and tags[3]
	 * the date-time value, so four entries are required.
	 */
	String[] tags; // data keys in the key set

	ImageLoader imageLoader; // image loader
	DisplayImageOptions imageOptions; // Image options for image loaded

	public EventAdapter(Context context, ArrayList<HashMap<String, String>> userDataArrayList, String[] tags) {
		super();
		inflater_layout = LayoutInflater.from(context);
		this.userDataArrayList = userDataArrayList; // setting data set
		this.context = context;
		this.tags = tags;

		// picture loading
		imageLoader = ImageLoader.getInstance();
		// RoundedBitmapDisplayer(100) rounds the corners with a 100 pixel radius; the round
		// placeholder matches that shape.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image_round)
				.showImageForEmptyUri(R.drawable.no_image_round).showImageOnFail(R.drawable.no_image_round)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(100)).cacheOnDisc(true).considerExifParams(true)
				.build();

	}

	@Override
	public int getCount() {

		return userDataArrayList.size(); // returns the size of the dataset
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderItem viewHolder; // view lookup cache stored in tag
		if (convertView == null) {

			// inflate the layout
			convertView = inflater_layout.inflate(R.layout.events_inflate_layout, parent, false);

			// well set up the ViewHolder
			viewHolder = new ViewHolderItem();

			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewEvent);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewEventTitle);
			viewHolder.Description = (TextView) convertView.findViewById(R.id.textViewEventDescription);
			viewHolder.date = (TextView) convertView.findViewById(R.id.textViewEventDate);
			viewHolder.month = (TextView) convertView.findViewById(R.id.textViewEventMonth);

			// store the holder with the view.
			convertView.setTag(viewHolder);

		} else {

			// we've just avoided calling findViewById() on resource every time
			// just use the viewHolder
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		try {
			viewHolder.title.setText(userDataArrayList.get(position).get(tags[0]));
			// The description is stored as HTML markup and rendered as styled text.
			viewHolder.Description.setText(Html.fromHtml(userDataArrayList.get(position).get(tags[1])));
			imageLoader.displayImage("http://images.example/"+userDataArrayList.get(position).get(tags[2]),
					viewHolder.image, imageOptions);
			// Cleared first, so a date that does not parse leaves no earlier row's day or month.
			viewHolder.date.setText("");
			viewHolder.month.setText("");
			// A value shaped "YYYY-MM-DD hh:mm" keeps "YYYY-MM-DD" after the whitespace split,
			// then splits on hyphens into year, month and day.
			String split_date[] = userDataArrayList.get(position).get(tags[3]).split("\\s+");
			String date_array[] = split_date[0].split("-");
			// The day text is shown as is, so a leading zero such as "07" stays.
			viewHolder.date.setText(date_array[2]);
			// Month "03" parses to 3 and shows MAR; a number outside 1 to 12 leaves the month
			// empty, and a non-numeric month throws after the day is already set.
			if (Integer.parseInt(date_array[1]) == 1) {
				viewHolder.month.setText("JAN");
			} else if (Integer.parseInt(date_array[1]) == 2) {
				viewHolder.month.setText("FEB");

			} else if (Integer.parseInt(date_array[1]) == 3) {
				viewHolder.month.setText("MAR");

			} else if (Integer.parseInt(date_array[1]) == 4) {
				viewHolder.month.setText("APR");

			} else if (Integer.parseInt(date_array[1]) == 5) {
				viewHolder.month.setText("MAY");

			} else if (Integer.parseInt(date_array[1]) == 6) {
				viewHolder.month.setText("JUN");

			} else if (Integer.parseInt(date_array[1]) == 7) {
				viewHolder.month.setText("JUL");

			} else if (Integer.parseInt(date_array[1]) == 8) {
				viewHolder.month.setText("AUG");

			} else if (Integer.parseInt(date_array[1]) == 9) {
				viewHolder.month.setText("SEP");

			} else if (Integer.parseInt(date_array[1]) == 10) {
				viewHolder.month.setText("OCT");

			} else if (Integer.parseInt(date_array[1]) == 11) {
				viewHolder.month.setText("NOV");

			} else if (Integer.parseInt(date_array[1]) == 12) {
				viewHolder.month.setText("DEC");

			}
		} catch (Exception e) {
			// Any lookup or parse failure is printed and the row is still returned with whatever
			// was set before it.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Cached in the view tag so the five lookups run once per inflated row.
	 */
	static class ViewHolderItem {

		ImageView image;
		TextView title, Description, date, month;
	}

}
