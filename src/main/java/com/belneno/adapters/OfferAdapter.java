/*
 * Shows offers, one row for each entry of a list of string maps, read by index into the tags
 * array: 0 title, 1 HTML description, 2 image path joined to a fixed base URL, 3 floor number and
 * 4 shop number. Rows are recycled through a holder in the view tag. The image load goes through
 * the shared Universal Image Loader, with a listener that shows the row's progress bar while
 * loading and hides it on every outcome. The shop number is set before the floor value is parsed
 * as an integer to choose the floor text. Exceptions during binding are dropped, and the partly
 * bound row is returned.
 */
package com.belneno.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class OfferAdapter extends BaseAdapter{

	LayoutInflater inflater_layout;
	ArrayList<HashMap<String, String>> userDataArrayList;

	Context context;
	/**
	 * Read by index 0 to 4, so the array needs at least five key names.
	 */
	String[] tags;
	//initialise image loader
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	public OfferAdapter(Context context, ArrayList<HashMap<String, String>> userDataArrayList, String[] tags){
		this.inflater_layout = LayoutInflater.from(context);
		this.userDataArrayList = userDataArrayList;
		this.context = context;
		this.tags = tags;
		//universal image loader
		imageLoader = ImageLoader.getInstance();
		// One options object serves every row: a placeholder for loading, empty and failed URIs,
		// scaling down to the view's size, and caching in memory and on disk.
		imageOptions= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true)
		.considerExifParams(true)

		.build();

	}

	@Override
	public int getCount() {

		// The row count comes straight from the list, so it matches only the list's current size.
		return userDataArrayList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderItem viewHolder;
		// Inflation and view lookups run only for a fresh row; a recycled row reuses the holder
		// from its tag.
		if(convertView==null){
			convertView = inflater_layout.inflate(R.layout.offers_inflate_layout, parent, false);
			viewHolder=new ViewHolderItem();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewOfferImage);
			viewHolder.title = (TextView)convertView.findViewById(R.id.textViewOfferTitle);
			viewHolder.Description = (TextView)convertView.findViewById(R.id.textViewOfferDescription);
			viewHolder.Level = (TextView)convertView.findViewById(R.id.textViewOfferFloor);
			viewHolder.shopNo = (TextView)convertView.findViewById(R.id.textViewofferShop);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);

			convertView.setTag(viewHolder);			
		}else{
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		try {

			// Title and description come first, so a failure in the image call or in the floor
			// parse still leaves them shown.
			viewHolder.title.setText(userDataArrayList.get(position).get(tags[0]));
			viewHolder.Description.setText(Html.fromHtml(userDataArrayList.get(position).get(tags[1])));
			// display image from url

			imageLoader.displayImage("http://shop.example/"+userDataArrayList.get(position).get(tags[2]), viewHolder.image,imageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The holder is captured from this bind, so the callbacks switch the progress
					// bar of the row that started the load.
					viewHolder.progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					viewHolder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					viewHolder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					viewHolder.progressBar.setVisibility(View.GONE);
				}
			});

			// Set before the floor parse, so an unparsable floor still shows this row's shop.
			viewHolder.shopNo.setText(userDataArrayList.get(position).get(tags[4]));
			// Floors 0 to 3 get "0TH" to "3RD". Any other number leaves Level empty. A
			// non-numeric floor throws NumberFormatException, which skips the rest of this block.
			viewHolder.Level.setText("");
			// Each branch parses the same value again: "2" fails the checks for 0 and 1 and sets
			// "2ND", while "7" passes through all four checks and leaves Level empty.
			if(Integer.parseInt(userDataArrayList.get(position).get(tags[3]))==0)
			{
				viewHolder.Level.setText("0TH");

			}
			else if(Integer.parseInt(userDataArrayList.get(position).get(tags[3]))==1)
			{
				viewHolder.Level.setText("1ST");

			}else if(Integer.parseInt(userDataArrayList.get(position).get(tags[3]))==2)
			{

				viewHolder.Level.setText("2ND");
			}
			else if(Integer.parseInt(userDataArrayList.get(position).get(tags[3]))==3)
			{                                        

				viewHolder.Level.setText("3RD");
			}

		} catch (Exception e) {

		}
		return convertView;
	}
	/**
	 * Cached child views of one inflated row, kept in its tag so a recycled row is bound without
	 * new lookups.
	 */
	static class ViewHolderItem {
		TextView   title, Description,Level,shopNo;
		ImageView image; 
		ProgressBar progressBar;

	}

}
