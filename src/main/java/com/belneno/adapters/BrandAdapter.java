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

/**
 * 
 * TODO ListView populate data set with given adapter
 * 
 */
public class BrandAdapter extends BaseAdapter {

	LayoutInflater inflater_layout; // getting inflater for layout
	/**
	 * The list is kept by reference, so rows added or removed by the caller appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> userDataArrayList; // getting data set
	Context context;
	/**
	 * Only tags[0] (title key) and tags[2] (image path key) are read here, so the array needs at
	 * least three entries.
	 */
	String[] tags; // data keys in the key set

	ImageLoader imageLoader; // image loader
	DisplayImageOptions imageOptions; // Image options for image loaded

	public BrandAdapter(Context context, ArrayList<HashMap<String, String>> userDataArrayList, String[] tags) {
		super();
		inflater_layout = LayoutInflater.from(context);
		this.userDataArrayList = userDataArrayList; // setting data set
		this.context = context;
		this.tags = tags;

		// picture loading
		imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and failure, so a recycled row never shows
		// the previous row's image while a new one loads.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).considerExifParams(true)
				.build();

	}

	@Override
	public int getCount() {

		return userDataArrayList.size(); // returns the size of the dataset
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the row map, so callers must look rows up in the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderItem viewHolder; // view lookup cache stored in tag
		// Final copy so the anonymous listener can reach the progress bar of the holder bound in
		// this call.
		final ViewHolderItem item;

		if (convertView == null) {

			// inflate the layout
			convertView = inflater_layout.inflate(R.layout.brands_inflate_layout, parent, false);

			// well set up the ViewHolder
			viewHolder = new ViewHolderItem();

			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewBrandImage);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewBrandTitle);
			viewHolder.Description = (TextView) convertView.findViewById(R.id.textViewBrandDescription);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);

			// store the holder with the view.
			convertView.setTag(viewHolder);

		} else {

			// we've just avoided calling findViewById() on resource every time
			// just use the viewHolder
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		// holder captured for the loading listener
		item = viewHolder;
		// An exception here, such as tags being too short, is dropped; the title may already be
		// set while the image keeps its earlier state.
		try {
			viewHolder.title.setText(userDataArrayList.get(position).get(tags[0]));
			// A missing image key concatenates as the text "null" onto the fixed host prefix.
			imageLoader.displayImage("http://images.example/"+userDataArrayList.get(position).get(tags[2]), viewHolder.image,
					imageOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The bar shows only while loading; every ending callback, including
							// cancel, hides it again.
							item.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							item.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							item.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							item.progressBar.setVisibility(View.GONE);
						}
					});
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Cached in the view tag so findViewById runs once per inflated row, not on every scroll.
	 */
	static class ViewHolderItem {

		ImageView image;
		TextView title, Description;
		ProgressBar progressBar;
	}

}
