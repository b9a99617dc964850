/*
 * Fills each row of a shop list from a list of string maps. Each field is read under a key taken
 * from the tags array by index: 0 title, 2 logo path, 3 phone, 4 level and 5 working time. getView
 * reuses row layouts through a ViewHolderItem stored as the view's tag, so every bind must
 * overwrite every field it shows. The logo is loaded asynchronously by the shared image loader,
 * whose listener shows and hides the row's progress bar.
 */
package com.belneno.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingListAdapter extends BaseAdapter {
	// LayoutInflater object that is used to inflate the listView.
	LayoutInflater inflater_layout;
	ArrayList<HashMap<String, String>> userDataArrayList;
	Context context;
	/**
	 * Keys into each row map, looked up by index; getView reads indices 0, 2, 3, 4 and 5, so the
	 * array needs at least six entries.
	 */
	String[] tags;
	/**
	 * Scratch field for the decoded title, shared by all rows rather than local to a getView call.
	 */
	String TITLE = null;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	public ShoppingListAdapter(Context context, ArrayList<HashMap<String, String>> userDataArrayList, String[] tags) {
		// initialising an inflater object.
		inflater_layout = LayoutInflater.from(context);
		this.userDataArrayList = userDataArrayList;
		this.context = context;
		this.tags = tags;
		// The loader is a process-wide singleton; it must be configured before displayImage is
		// called from getView.
		imageLoader = ImageLoader.getInstance();
		// Filling options for loading images
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return userDataArrayList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a holder. findViewById then runs once per row layout instead of on
		// every bind.
		if (convertView == null) {
			convertView = inflater_layout.inflate(R.layout.shopping_list_inflate_layout2, parent, false);
			viewHolder = new ViewHolderItem();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.ImageViewShoppingList);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewShoppingListTitle);
			viewHolder.Time = (TextView) convertView.findViewById(R.id.textViewShoppingListTimeFirst);
			viewHolder.Level = (TextView) convertView.findViewById(R.id.textViewShoppingListlevel);
			viewHolder.Phone = (TextView) convertView.findViewById(R.id.textViewShoppingListPhoneNo);
			viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layoutShopListTitle);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		try {
			// Only the text before the first '|' is shown, with each '-' turned into ' to '; a
			// value 10:00-22:00|x displays as ' 10:00 to 22:00'. A missing key throws and is
			// caught, which clears text left over from a recycled row.
			String WORKING_TIME = userDataArrayList.get(position).get(tags[5]);
			String workingTime[] = WORKING_TIME.split("\\|");
			viewHolder.Time.setText(" " + workingTime[0].replaceAll("-", " to "));
		} catch (Exception e) {
			viewHolder.Time.setText("");
		}

		try {
			// Turns the title's chars back into ISO-8859-1 bytes and reads those bytes as UTF-8,
			// which restores text whose UTF-8 bytes were decoded as Latin-1.
			TITLE = new String(userDataArrayList.get(position).get(tags[0]).getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		viewHolder.title.setText(TITLE);
		viewHolder.Level.setText(" Level: " + userDataArrayList.get(position).get(tags[4]));
		viewHolder.Phone.setText(" " + userDataArrayList.get(position).get(tags[3]));
		// A final copy lets the anonymous listener below reach this row's progress bar.
		final ViewHolderItem item = viewHolder;
		// The path stored under tags[2] is appended to the backend base address. The listener
		// shows the progress bar when loading starts and hides it on success, failure or cancel.
		imageLoader.displayImage("http://backend.example/" + userDataArrayList.get(position).get(tags[2]),
				viewHolder.image, imageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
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

		return convertView;
	}

	static class ViewHolderItem {
		ImageView image;
		TextView title;
		TextView Time;
		TextView Level;
		TextView Phone;
		LinearLayout titleLayout;
		ProgressBar progressBar;
	}
}
