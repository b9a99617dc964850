/*
 * Binds a list of string maps to floor plan rows, each showing a title and a remotely loaded image
 * with a progress bar that is visible while the load runs. Construction also fills
 * GalleryViewPagerActivity's static image list from each map's "LOGO" value, in data order, so a
 * full screen pager opened later can find the same entries by position. Rows reuse inflated views
 * through a holder kept in the view tag. The tags array supplies the keys each row reads: tags[0]
 * for the title and tags[1] for the image path.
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

/**
 * 
 * TODO ListView populate data set with given adapter
 * 
 */
public class FloorPlanAdapter extends BaseAdapter {

	LayoutInflater inflater_layout; // getting inflater for layout
	ArrayList<HashMap<String, String>> galleryArrayList; // getting data set
	Context context;
	/**
	 * Must hold at least two keys, because getView reads tags[0] and tags[1].
	 */
	String[] tags; // data keys in the key set

	ImageLoader imageLoader; // image loader
	DisplayImageOptions imageOptions; // Image options for image loaded

	public FloorPlanAdapter(Context context, ArrayList<HashMap<String, String>> galleryArrayList, String[] tags) {
		super();
		inflater_layout = LayoutInflater.from(context);
		this.galleryArrayList = galleryArrayList; // setting data set
		this.context = context;
		this.tags = tags;

		// picture loading
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).considerExifParams(true)
				.build();


		// The static list is replaced on each construction, so it reflects only the most recently
		// built adapter. A map without "LOGO" adds a null entry, which keeps list indexes aligned
		// with galleryArrayList positions.
		GalleryViewPagerActivity.imagList = new ArrayList<String>();
		for (int i = 0; i < galleryArrayList.size(); i++) {
			GalleryViewPagerActivity.imagList.add(galleryArrayList.get(i).get("LOGO"));
		}
	

	}

	@Override
	public int getCount() {

		return galleryArrayList.size(); // returns the size of the dataset
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the row map, so callers wanting the data must
		// index galleryArrayList.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderItem viewHolder; // view lookup cache stored in tag
		// Final copy of the holder so the anonymous listener can reach its progress bar. For a
		// recycled view it is the holder that view already carries.
		final ViewHolderItem item;
		if (convertView == null) {

			// inflate the layout
			convertView = inflater_layout.inflate(R.layout.floor_plan_inflate, parent, false);

			// well set up the ViewHolder
			viewHolder = new ViewHolderItem();

			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewFloorPlanImage);
			viewHolder.zoom = (ImageView) convertView.findViewById(R.id.imageViewFloorPlanZoom);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewFloorPlan);
			viewHolder.prgss = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);

			// store the holder with the view.
			convertView.setTag(viewHolder);

		} else {

			// we've just avoided calling findViewById() on resource every time
			// just use the viewHolder
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		// holder captured for the loading listener
		item = viewHolder;

		// Any exception here is swallowed, so the recycled view is returned still showing whatever
		// its previous binding left.
		try {
			viewHolder.title.setText(galleryArrayList.get(position).get(tags[0]));
			
			// With tags[1] mapping to "plan.png", the request is the fixed host prefix followed by
			// plan.png. A missing key concatenates as the text "null".
			imageLoader.displayImage("http://images.example/"+ galleryArrayList.get(position).get(tags[1]),
					viewHolder.image, imageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

							// Shown at start and hidden on failure, completion and cancellation,
							// so the bar does not stay visible once the loader is done with this
							// view.
							item.prgss.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							item.prgss.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							item.prgss.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							item.prgss.setVisibility(View.GONE);

						}
					});

		} catch (Exception e) {
		}

		return convertView;
	}

	static class ViewHolderItem {

		ImageView image, zoom;
		TextView title;
		ProgressBar prgss;
	}

}
