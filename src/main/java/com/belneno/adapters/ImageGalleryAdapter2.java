/*
 * Feeds a grid or list with one square image for each entry of a list of string maps. Each picture
 * is loaded through the shared Universal Image Loader instance from a fixed base URL plus the
 * value under tags[3]. The constructor builds one set of display options that every row uses, and
 * refills the static GalleryViewPagerActivity.imagList with each entry's "LOGO" value in list
 * order. getView reuses recycled row views through a holder kept in the view tag. A listener
 * created for each row shows that row's progress bar while a load runs and hides it when the load
 * completes, fails or is cancelled.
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

import com.belneno.oberon.R;
import com.belneno.oberon.squreimageview.SqureImageViewWidth;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageGalleryAdapter2 extends BaseAdapter{

	LayoutInflater inflater_layout;
	ArrayList<HashMap<String, String>> galleryArrayList;
	Context context;
	/**
	 * Key names are read by position; only index 3, the image path key, is used here, so the array
	 * needs at least four entries.
	 */
	String[] tags;

	//initialise image loader
	ImageLoader imageLoader;
	/**
	 * Shared by every row: the placeholder drawable stands in while loading, for an empty URI and
	 * on failure, and decoded bitmaps are cached both in memory and on disk.
	 */
	DisplayImageOptions imageOptions;

	public ImageGalleryAdapter2(Context context, ArrayList<HashMap<String, String>> galleryArrayList, String[] tags){
		this.inflater_layout = LayoutInflater.from(context);
		this.galleryArrayList = galleryArrayList;
		this.context = context;
		this.tags = tags;

		//universal image loader
		imageLoader = ImageLoader.getInstance();
		imageOptions= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();

		//added for gallery view pager
		GalleryViewPagerActivity.imagList = new ArrayList<String>();
		// Entry i of the static list gets the "LOGO" value of entry i here, so positions in both
		// lists line up; an entry without that key adds null.
		for (int i = 0; i < galleryArrayList.size(); i++) {
			GalleryViewPagerActivity.imagList.add(galleryArrayList.get(i).get("LOGO"));
		}

	}

	@Override
	public int getCount() {

		// The row count is read from the list on each call, so changes to the list show only after
		// the adapter is told its data changed.
		return galleryArrayList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the map stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolderItem viewHolder;
		// A null convertView means no recycled row is available, so a fresh one is inflated and
		// its child views are cached in a holder; otherwise the holder stored in the tag is
		// reused, so the lookups run once per inflated row.
		if(convertView==null){
			convertView = inflater_layout.inflate(R.layout.imgeview_inflate_layout, parent, false);
			viewHolder=new ViewHolderItem();
			viewHolder.image = (SqureImageViewWidth) convertView.findViewById(R.id.imageViewGalleryImage2);
			viewHolder.zoom = (ImageView) convertView.findViewById(R.id.imageViewButtonZoom);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);
			convertView.setTag(viewHolder);			
		}else{
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		try {

			// display image from url

			imageLoader.displayImage("http://shop.example/"+galleryArrayList.get(position).get(tags[3]), viewHolder.image ,imageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The listener captures this row's holder, so it toggles the progress bar of
					// the view it was created for; each of the three ending callbacks below hides
					// it again.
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
	static class ViewHolderItem {
		SqureImageViewWidth image;
		ImageView zoom;
		ProgressBar progressBar;
	}

}
