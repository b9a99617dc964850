package com.belneno.adapters;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belneno.oberon.R;
import uk.co.senab.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 
 * Full screen view pager showing the gallery images.
 * 
 */
public class GalleryViewPagerActivity extends ActionBarActivity {
	/**
	 * Filled by the FloorPlanAdapter constructor; it must be set before this activity opens, since
	 * pages index into it by position.
	 */
	public static ArrayList<String> imagList;

	ViewPager mViewPager;

	private static final String STATE_POSITION = "STATE_POSITION";
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_pager);
		// Starts with the action bar hidden; a tap on the pager toggles it.
		getSupportActionBar().hide();

		// getting the intent objects
		Bundle bundle = getIntent().getExtras();

		// if the bundle is not null
		if (bundle != null) {
			// getting the current position of the view pager which clicked
			int pagerPosition = bundle.getInt("position");

			// checking whether the savedinstance state is not equal to null
			if (savedInstanceState != null) {
				// After rotation the saved position takes precedence over the one from the intent.
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			// defining image loader instance
			imageLoader = ImageLoader.getInstance();

			// defining image loading options
			imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_image)
					.showImageOnFail(R.drawable.no_image).showImageOnLoading(R.drawable.no_image)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			// The layout view must be a HackyViewPager, or this cast throws ClassCastException.
			mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

			// setting the on click listener for the full image view pager view
			mViewPager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Toggling the action bar in full screen activity
					if (getSupportActionBar().isShowing())
						getSupportActionBar().hide();
					else
						getSupportActionBar().show();
				}
			});

			// creating a exception handler for view pager
			try {
				// setting the adapter for view pager
				mViewPager.setAdapter(new SamplePagerAdapter());
				// Must follow setAdapter; with no adapter the position is not applied.
				mViewPager.setCurrentItem(pagerPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/*
	 * Handling the options item selection
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onOptionsItemSelected(android
	 * .view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.
	 * os.Bundle)
	 * 
	 * In case of rotation of the screen the current view pager position will be
	 * saved
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate. Without extras no pager was set up.
		if (mViewPager != null) {
			outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
		}
	}

	/**
	 * View pager adapter class which calls the image loader to load the image
	 * from web and display it with the image view
	 */
	private class SamplePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			try {
				// A null list throws here; the activity finishes and the pager reports no pages.
				return imagList.size();
			} catch (Exception e) {
				finish();
				return 0;
			}
		}

		@Override
		public View instantiateItem(ViewGroup view, int position) {

			// Each page is inflated fresh and not reused; destroyItem removes it from the
			// container.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);

			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.imagepager);

			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			try {
				imageLoader.displayImage("http://images.example/"+imagList.get(position), imageView,
						imageOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The page must be added to the container, and the same view returned as the key so
			// isViewFromObject can match by identity.
			view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
