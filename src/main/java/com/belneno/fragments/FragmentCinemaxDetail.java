/*
 * Shows one cinema's show times. It reads a title, a logo path and four comma-separated time lists
 * from the fragment arguments, loads the logo into the header image, and sorts each list's times
 * into fixed text slots on the layout. Each screen has three day slots and two night slots.
 * checkDayNight decides which group a time goes into, and the chk flags record which slots already
 * hold text. onResume and onStop switch the activity toolbar title between this title and
 * "MOVIES".
 */
package com.belneno.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FragmentCinemaxDetail extends Fragment {

	View rootView;

	ImageView cinemaxDetail;

	DisplayImageOptions imageOptions;
	ImageLoader imageLoader;

	/**
	 * Twenty slots, five per screen: day1 to day3 for day shows, and night1 and night2 for night
	 * shows. Only the loop for the matching screen number writes to each slot.
	 */
	TextView timescr1day1, timescr1day2, timescr1day3, timescr1night1, timescr1night2, timescr2day1,
	timescr2day2, timescr2day3, timescr2night1, timescr2night2, timescr3day1, timescr3day2, timescr3day3,
	timescr3night1, timescr3night2, timescr4day1, timescr4day2, timescr4day3, timescr4night1, timescr4night2;

	/**
	 * Slot flags: 0 means the matching TextView is still free, and 1 means a time has been written
	 * to it. Only the day1, day2 and night1 flags are read, and they steer the next time to the
	 * first free slot.
	 */
	int chkscr1day1=0, chkscr1day2=0, chkscr1day3=0, chkscr1night1=0, chkscr1night2=0;
	int chkscr2day1=0, chkscr2day2=0, chkscr2day3=0, chkscr2night1=0, chkscr2night2=0;
	int chkscr3day1=0, chkscr3day2=0, chkscr3day3=0, chkscr3night1=0, chkscr3night2=0;
	int chkscr4day1=0, chkscr4day2=0, chkscr4day3=0, chkscr4night1=0, chkscr4night2=0;
	String title, screen1, screen2, screen3, screen4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cinemax_detail, container, false);

		cinemaxDetail = (ImageView) rootView.findViewById(R.id.imageViewCinemaxDetail);

		timescr1day1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen1Day1);
		timescr1day2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen1Day2);
		timescr1day3 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen1Day3);
		timescr1night1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen1Night1);
		timescr1night2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen1Night2);

		timescr2day1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen2Day1);
		timescr2day2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen2Day2);
		timescr2day3 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen2Day3);
		timescr2night1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen2Night1);
		timescr2night2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen2Night2);

		timescr3day1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen3Day1);
		timescr3day2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen3Day2);
		timescr3day3 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen3Day3);
		timescr3night1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen3Night1);
		timescr3night2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen3Night2);

		timescr4day1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen4Day1);
		timescr4day2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen4Day2);
		timescr4day3 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen4Day3);
		timescr4night1 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen4Night1);
		timescr4night2 = (TextView) rootView.findViewById(R.id.textViewCinemaxScreen4Night2);

		imageLoader = ImageLoader.getInstance();

		// The no_image drawable is shown while loading, for an empty URI and on failure. Loaded
		// images are cached in memory and on disc and scaled exactly to the view.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).considerExifParams(true).build();

		// Every SCREEN key must be present. getString returns null for a missing key, and
		// toUpperCase would then throw outside the try block, so the view would not be returned.
		Bundle bundle = getArguments();
		title = bundle.getString("TITLE");
		screen1 = bundle.getString("SCREEN1").toUpperCase();
		screen2 = bundle.getString("SCREEN2").toUpperCase();
		screen3 = bundle.getString("SCREEN3").toUpperCase();
		screen4 = bundle.getString("SCREEN4").toUpperCase();

		// The LOGO argument is a path that is appended to the fixed host to form the image URL.
		imageLoader.displayImage("http://cityplaza.example/"+bundle.getString("LOGO"), cinemaxDetail, imageOptions);

		// Every new view starts with all slots free, also when it is made again for this fragment.
		chkscr1day1 = chkscr1day2 = chkscr1day3 = chkscr1night1 = chkscr1night2 = 0;
		chkscr2day1 = chkscr2day2 = chkscr2day3 = chkscr2night1 = chkscr2night2 = 0;
		chkscr3day1 = chkscr3day2 = chkscr3day3 = chkscr3night1 = chkscr3night2 = 0;
		chkscr4day1 = chkscr4day2 = chkscr4day3 = chkscr4night1 = chkscr4night2 = 0;

		try {
			// Normalising first lets both ", " and "," separate entries. For example, "1.30 PM,
			// 7.00 PM" becomes {"1.30 PM", "7.00 PM"}. Empty entries, such as those from a doubled
			// comma, are skipped in the loops.
			String[] splitbycomascr1 = screen1.replaceAll(", ", ",").split(",");
			String[] splitbycomascr2 = screen2.replaceAll(", ", ",").split(",");
			String[] splitbycomascr3 = screen3.replaceAll(", ", ",").split(",");
			String[] splitbycomascr4 = screen4.replaceAll(", ", ",").split(",");

			// Each entry must read as hour, dot, minutes, space, marker. For "7.00 PM" the space
			// split gives {"7.00", "PM"} and the dot split gives {"7", "00"}, so checkDayNight
			// gets "7" and "PM", returns true, and the entry goes to a night slot. An entry with
			// no dot, no space or a non-numeric hour throws. The catch below then skips every
			// later entry and screen, and slots already filled keep their text.
			for(int i=0; i<splitbycomascr1.length; i++){
				if(!splitbycomascr1[i].equals("")){
					String[] splitbySpace = splitbycomascr1[i].split("\\ ");
					String[] splitbyDot = splitbySpace[0].split("\\.");
					boolean daynight = checkDayNight(splitbyDot[0],splitbyDot[1],splitbySpace[1]);
					if(!daynight){
						// Day shows fill day1, then day2, then day3. A fourth or later day show is
						// written into day3 again, replacing the text there.
						if(chkscr1day1 == 0){
							timescr1day1.setText(splitbycomascr1[i]);
							chkscr1day1 = 1;
						}else{
							if(chkscr1day2 == 0){
								timescr1day2.setText(splitbycomascr1[i]);
								chkscr1day2 = 1;
							}else{
								timescr1day3.setText(splitbycomascr1[i]);
								chkscr1day3 = 1;
							}
						}
					}else{
						// Night shows fill night1 and then night2, and any later night show
						// replaces night2.
						if(chkscr1night1==0){
							timescr1night1.setText(splitbycomascr1[i]);
							chkscr1night1 = 1;
						}else{
							timescr1night2.setText(splitbycomascr1[i]);
							chkscr1night2 = 1;
						}
					}
				}
			}

			// Screens 2 to 4 repeat the same placement, each with its own slots and flags.
			for(int i=0; i<splitbycomascr2.length; i++){
				if(!splitbycomascr2[i].equals("")){
					String[] splitbySpace = splitbycomascr2[i].split("\\ ");
					String[] splitbyDot = splitbySpace[0].split("\\.");
					boolean daynight = checkDayNight(splitbyDot[0],splitbyDot[1],splitbySpace[1]);
					if(!daynight){
						if(chkscr2day1 == 0){
							timescr2day1.setText(splitbycomascr2[i]);
							chkscr2day1 = 1;
						}else{
							if(chkscr2day2 == 0){
								timescr2day2.setText(splitbycomascr2[i]);
								chkscr2day2 = 1;
							}else{
								timescr2day3.setText(splitbycomascr2[i]);
								chkscr2day3 = 1;
							}
						}
					}else{
						if(chkscr2night1==0){
							timescr2night1.setText(splitbycomascr2[i]);
							chkscr2night1 = 1;
						}else{
							timescr2night2.setText(splitbycomascr2[i]);
							chkscr2night2 = 1;
						}
					}
				}
			}

			for(int i=0; i<splitbycomascr3.length; i++){
				if(!splitbycomascr3[i].equals("")){
					String[] splitbySpace = splitbycomascr3[i].split("\\ ");
					String[] splitbyDot = splitbySpace[0].split("\\.");
					boolean daynight = checkDayNight(splitbyDot[0],splitbyDot[1],splitbySpace[1]);
					if(!daynight){
						if(chkscr3day1 == 0){
							timescr3day1.setText(splitbycomascr3[i]);
							chkscr3day1 = 1;
						}else{
							if(chkscr3day2 == 0){
								timescr3day2.setText(splitbycomascr3[i]);
								chkscr3day2 = 1;
							}else{
								timescr3day3.setText(splitbycomascr3[i]);
								chkscr3day3 = 1;
							}
						}
					}else{
						if(chkscr3night1==0){
							timescr3night1.setText(splitbycomascr3[i]);
							chkscr3night1 = 1;
						}else{
							timescr3night2.setText(splitbycomascr3[i]);
							chkscr3night2 = 1;
						}
					}
				}
			}

			for(int i=0; i<splitbycomascr4.length; i++){
				if(!splitbycomascr4[i].equals("")){
					String[] splitbySpace = splitbycomascr4[i].split("\\ ");
					String[] splitbyDot = splitbySpace[0].split("\\.");
					boolean daynight = checkDayNight(splitbyDot[0],splitbyDot[1],splitbySpace[1]);
					if(!daynight){
						if(chkscr4day1 == 0){
							timescr4day1.setText(splitbycomascr4[i]);
							chkscr4day1 = 1;
						}else{
							if(chkscr4day2 == 0){
								timescr4day2.setText(splitbycomascr4[i]);
								chkscr4day2 = 1;
							}else{
								timescr4day3.setText(splitbycomascr4[i]);
								chkscr4day3 = 1;
							}
						}
					}else{
						if(chkscr4night1==0){
							timescr4night1.setText(splitbycomascr4[i]);
							chkscr4night1 = 1;
						}else{
							timescr4night2.setText(splitbycomascr4[i]);
							chkscr4night2 = 1;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}
	// true for night shows, i.e. 6 to 11 PM
	public boolean checkDayNight(String hour,String min,String ampm){
		int pm;
		// Any marker other than am, compared without regard to case, counts as PM.
		if(ampm.equalsIgnoreCase("am")){
			pm = 0;
		}else{
			pm = 1;
		}
		boolean result = false;
		// The window covers hours 6 to 11 inclusive. For example, "12.30 PM" gives 12 and stays a
		// day show, and "6.00 AM" fails the PM test. A non-numeric hour throws
		// NumberFormatException to the caller.
		if((Integer.parseInt(hour) >= 6 && Integer.parseInt(hour) <= 11) && (pm  == 1)){
			result = true;
		}
		return result;
	}
	/**
	 * The title argument may carry HTML markup, so it is rendered through Html.fromHtml into the
	 * activity's toolbar.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(title));

	}
	/**
	 * Puts the generic toolbar title back once this screen is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("MOVIES");
	}
}
