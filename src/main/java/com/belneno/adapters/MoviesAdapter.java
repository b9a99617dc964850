/*
 * Shows one row for each entry of a list of string maps: a title read under tags[0] and a poster
 * loaded through the shared Universal Image Loader from a fixed base URL plus the value under
 * tags[1]. The constructor builds a single DisplayImageOptions that all rows share, with a
 * placeholder for loading, empty and failed URIs and with caching in memory and on disk. getView
 * recycles rows through a holder in the view tag, binds the title first and then starts the image
 * load. The load's listener toggles the row's progress bar.
 */
package com.belneno.adapters;

import android.content.Context;
import android.graphics.Bitmap;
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

public class MoviesAdapter extends BaseAdapter{

	LayoutInflater inflater_layout;
	ArrayList<HashMap<String, String>> userDataArrayList;

	Context context;
	/**
	 * Key names are read by position: index 0 for the title and index 1 for the image path, so at
	 * least two entries are needed.
	 */
	String[] tags;
	//initialise image loader
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	public MoviesAdapter(Context context, ArrayList<HashMap<String, String>> userDataArrayList, String[] tags){
		this.inflater_layout = LayoutInflater.from(context);
		this.userDataArrayList = userDataArrayList;
		this.context = context;
		this.tags = tags;
		//universal image loader
		imageLoader = ImageLoader.getInstance();
		// ImageScaleType.EXACTLY scales the decoded bitmap down to the target view's size, and
		// considerExifParams applies the EXIF orientation while decoding.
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

		// The row count comes straight from the list, so the list must be changed before the
		// adapter is told its data changed.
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
		// Only a fresh row is inflated and searched for its children; a recycled row carries its
		// holder in the tag.
		if(convertView==null){
			convertView = inflater_layout.inflate(R.layout.movies_inflate, parent, false);
			viewHolder=new ViewHolderItem();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewMovies);
			viewHolder.title = (TextView)convertView.findViewById(R.id.textViewMoviesTitle);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);

			convertView.setTag(viewHolder);			
		}else{
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		try {
			
			// The title is set before the image call, so a failure while building the URL still
			// leaves this row's title in place.
			viewHolder.title.setText(userDataArrayList.get(position).get(tags[0]));
			// display image from url

			imageLoader.displayImage("http://shop.example/"+userDataArrayList.get(position).get(tags[1]), viewHolder.image,imageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// Shown when a load starts; the three callbacks below hide it whether the load
					// completes, fails or is cancelled.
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

		} catch (Exception e) {

		}
		return convertView;
	}
	/**
	 * Cached child views of one inflated row, kept in its tag so that recycled rows skip the
	 * lookups.
	 */
	static class ViewHolderItem {
        TextView   title;
		ImageView image; 
		ProgressBar progressBar;

	}

}
