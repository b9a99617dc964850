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
public class ImageGalleryAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, so rows added or removed by the caller appear after
	 * notifyDataSetChanged.
	 */
	LayoutInflater inflater_layout; // getting inflater for layout
	ArrayList<HashMap<String, String>> galleryArrayList; // getting data set
	Context context;
	/**
	 * tags[1] is the title key, tags[3] the image path and tags[4] the count; tags[0] and tags[2]
	 * are not read, but five entries are required.
	 */
	String[] tags; // data keys in the key set

	ImageLoader imageLoader; // image loader
	DisplayImageOptions imageOptions; // Image options for image loaded

	public ImageGalleryAdapter(Context context, ArrayList<HashMap<String, String>> galleryArrayList, String[] tags) {
		super();
		inflater_layout = LayoutInflater.from(context);
		this.galleryArrayList = galleryArrayList; // setting data set
		this.context = context;
		this.tags = tags;

		// picture loading
		imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and failure, so a recycled row never shows
		// the previous row's image.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).considerExifParams(true)
				.build();

	}

	@Override
	public int getCount() {

		return galleryArrayList.size(); // returns the size of the dataset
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
		// Final copy so the anonymous listener can reach the progress bar of the holder bound in
		// this call.
		final ViewHolderItem item;
		if (convertView == null) {

			// inflate the layout
			convertView = inflater_layout.inflate(R.layout.image_gallery_inflate, parent, false);

			// well set up the ViewHolder
			viewHolder = new ViewHolderItem();

			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewGalleryImage);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewTitleGallery);
			viewHolder.count = (TextView) convertView.findViewById(R.id.textViewCountGallery);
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

		// An exception here, such as tags being too short, is dropped; text set before it stays
		// while the image keeps its earlier state.
		try {
			viewHolder.title.setText(galleryArrayList.get(position).get(tags[1]));
			viewHolder.count.setText(galleryArrayList.get(position).get(tags[4]));
			imageLoader.displayImage("http://images.example/"+ galleryArrayList.get(position).get(tags[3]),
					viewHolder.image, imageOptions, new ImageLoadingListener() {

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
	 * Cached in the view tag so findViewById runs once per inflated row.
	 */
	static class ViewHolderItem {

		ImageView image;
		TextView title, count;
		ProgressBar progressBar;
	}

}
