/*
 * Shows a list of videos, one row per map in galleryArrayList, each with a thumbnail fetched by
 * the shared image loader and a title. The thumbnail address is built from each row's LINK value,
 * while the title key comes from tags[1]. Row views are recycled through a ViewHolderItem kept in
 * the view's tag, so each bind sets the thumbnail and title again.
 */
package com.belneno.adapters;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoGalleryAdapter extends BaseAdapter {
	// LayoutInflater object that is used to inflate the listView.
	LayoutInflater inflater_layout;
	ArrayList<HashMap<String, String>> galleryArrayList;
	Context context;
	/**
	 * Only tags[1] is read, as the title key; the thumbnail key is always the fixed LINK.
	 */
	String[] tags;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	public VideoGalleryAdapter(Context context, ArrayList<HashMap<String, String>> userDataArrayList, String[] tags) {
		// initialising an inflater object.
		inflater_layout = LayoutInflater.from(context);
		this.galleryArrayList = userDataArrayList;
		this.context = context;
		this.tags = tags;
		// The singleton loader must be configured before getView calls displayImage. The options
		// show no_image while loading, for an empty address and on failure, and cache results in
		// memory and on disk.
		imageLoader = ImageLoader.getInstance();
		// Filling options for loading images
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return galleryArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		// Child views are inflated and looked up only when there is no row to recycle; a recycled
		// row reuses the holder from its tag.
		if (convertView == null) {
			convertView = inflater_layout.inflate(R.layout.videoview_inflate_layout, parent, false);
			viewHolder = new ViewHolderItem();
			viewHolder.video = (ImageView) convertView.findViewById(R.id.imageViewVideoGallery);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewVideoGallery);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.imageViewVideoPlay);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		// recycled rows must get the thumbnail of their current position
		imageLoader.displayImage(
				"http://img.youtube.com/vi/" + galleryArrayList.get(position).get("LINK") + "/mqdefault.jpg",
				viewHolder.video, imageOptions);
		// A failure while setting the title is caught and ignored, so the row is still returned
		// with its thumbnail.
		try {
			viewHolder.title.setText(galleryArrayList.get(position).get(tags[1]));
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolderItem {
		ImageView video;
		TextView title;
		ImageView play;
		ProgressBar progressBar;
	}
}
