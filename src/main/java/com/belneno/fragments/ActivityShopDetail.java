/*
 * Shows one venue's details in a fragment: phone, email, description, two opening-time ranges,
 * logo and a website button, plus an add-to-favourites action backed by the local database.
 * Arguments with a "PUSH" id take the network path: one of four AsyncTask loaders, chosen from
 * FROM, fetches XML for that id, stores each record in the database, evicts the cached logo, saves
 * a last-updated stamp and hands a HashMap to printDetail, which fills the views. Any other
 * arguments fill the same views directly in onCreateView. The fields url, TITLE, FROM and
 * userHashMap are shared by onCreateView, the loaders and the click listeners, and onDestroyView
 * cancels a loader still running.
 */
package com.belneno.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.DataBaseManage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActivityShopDetail extends Fragment {

	ImageView image, favorite, loadweb;
	TextView phone, mail, time1, time2, time3, time4, description;
	/**
	 * url first holds the detail API address that doInBackground reads, then the venue's WEB value
	 * that the website button opens; TITLE holds the toolbar text.
	 */
	String url, TITLE;
	View rootView;
	LinearLayout call, mailTo;
	/**
	 * Built fresh by whichever loader runs, with the same keys as the fragment arguments (FROM,
	 * SHOPID, TITLE, DESCRIPTION, LOGO, PHONE, ...), so printDetail can fill the views the same
	 * way the argument path does.
	 */
	HashMap<String, String> userHashMap;
	/**
	 * At most one of these four tasks is created per view; they are kept only so onDestroyView can
	 * cancel them.
	 */
	DiningLoader diningTask;
	ShoppingLoader shoppingTask;
	FunLoader funTask;
	BrandsLoader brandsTask;
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader;
	/**
	 * Category from the arguments, matched with contains() in the order DINING, SHOPPING, FUN,
	 * BRANDS, so the first match wins and a value matching none starts no load.
	 */
	String FROM;
	/**
	 * Server id appended to the category's detail URL.
	 */
	int pushId;
	
	/**
	 * Private preferences that the loaders write their last-updated stamps into.
	 */
	SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and the container attaches
		// it.
		rootView = inflater.inflate(R.layout.activity_shop_detail2, container,
				false);
		// Arguments must be set before the fragment is shown; containsKey below is called on this
		// Bundle without a null check.
		final Bundle intent = getArguments();

		preferences = getActivity().getSharedPreferences("com.belneno.obron",
				Context.MODE_PRIVATE);
		image = (ImageView) rootView.findViewById(R.id.imageViewShopDetailPage);
		phone = (TextView) rootView
				.findViewById(R.id.textViewPhoneShopDetailPage);
		mail = (TextView) rootView
				.findViewById(R.id.textViewEmailShopDetailPage);
		time1 = (TextView) rootView
				.findViewById(R.id.textViewShopDetailTimeFirst);
		time2 = (TextView) rootView
				.findViewById(R.id.textViewShopDetailTimeSecond);
		time3 = (TextView) rootView
				.findViewById(R.id.textViewShopDetailTimeThree);
		time4 = (TextView) rootView
				.findViewById(R.id.textViewShopDetailTimeFour);
		description = (TextView) rootView
				.findViewById(R.id.textViewShopDetailDescription);
		favorite = (ImageView) rootView
				.findViewById(R.id.imageViewShopDetailFavorite);
		loadweb = (ImageView) rootView
				.findViewById(R.id.imageViewShoopDetailLoadWeb);

		call = (LinearLayout) rootView.findViewById(R.id.layoutshopdetailcall);
		mailTo = (LinearLayout) rootView.findViewById(R.id.layoutShopDetailEmail);
		
		imageLoader = ImageLoader.getInstance();
		// The no_image drawable covers loading, empty URI and failure; images are cached in memory
		// and on disk, which is why the loaders evict the logo after fresh data arrives.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
				.considerExifParams(true).build();
		
		// Opened from a push notification: fetch the details from the server
		if (intent.containsKey("PUSH")) {
			pushId = intent.getInt("PUSH");
			FROM = intent.getString("FROM");

			// With no network nothing loads, the views keep their layout defaults and url stays
			// null.
			if (CommonClass.isNetworkAvailable(getActivity())) {

				// FROM must be present on the push path, since contains() is called on it
				// directly.
				if (FROM.contains("DINING")) {
					// url is set before execute() because doInBackground reads the field rather
					// than a parameter.
					url = "http://shoppingcentre.example/api/dinning/detail/" + pushId;
					diningTask = new DiningLoader();
					diningTask.execute();
				} else if (FROM.contains("SHOPPING")) {
					url = "http://shoppingcentre.example/api/shopping/detail/"
							+ pushId;
					shoppingTask = new ShoppingLoader();
					shoppingTask.execute();
				} else if (FROM.contains("FUN")) {
					url = "http://shoppingcentre.example/api/fun/detail/" + pushId;
					funTask = new FunLoader();
					funTask.execute();
				} else if (FROM.contains("BRANDS")) {
					url = "http://shoppingcentre.example/api/brands/detail/" + pushId;
					brandsTask = new BrandsLoader();
					brandsTask.execute();
				}
			}
		}

		else{

		// On this path the arguments must carry TITLE, DESCRIPTION, TIME and TIME2, because each
		// is dereferenced below without a null check.
		TITLE = intent.getString("TITLE");

		DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
		dataBaseManage.open();
		Cursor cursor;
		// A favourite is identified by the pair SHOPID and FROM; any matching row shows the tick
		// icon, otherwise the add icon.
		cursor = dataBaseManage.getFavorite(intent.getString("SHOPID"),
				intent.getString("FROM"));
		if (cursor.getCount() > 0) {
			((TextView) rootView.findViewById(R.id.textViewAddToFav))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.tick_fav_icon, 0);
		} else {
			((TextView) rootView.findViewById(R.id.textViewAddToFav))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.add_fav_icon, 0);
		}
		// The cursor is closed before the database it came from.
		cursor.close();
		dataBaseManage.close();
		
		// The listener captures the final Bundle and reads PHONE when clicked.
		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonClass.makeCall(getActivity(), intent.getString("PHONE"));
				
			}
		});

		mailTo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CommonClass.sendEmail(getActivity(), intent.getString("EMAIL"));
				
			}
		});
		
		phone.setText(" " + intent.getString("PHONE"));
		mail.setText(" " + intent.getString("EMAIL"));
		// ISO-8859-1 and UTF-8 are charsets every Java runtime must support, so the catch is not
		// expected to run; if it did, desc would stay null.
		String desc = null;
		try {
			// Re-decode text delivered as Latin-1 bytes as UTF-8, as the list rows do
			desc = new String(intent.getString("DESCRIPTION").getBytes("ISO-8859-1"), "UTF-8");
			// TITLE gets the same re-decoding before Html.fromHtml renders it in the toolbar.
			TITLE = new String(TITLE.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}		
		description.setText(Html.fromHtml(desc));
		// The website button opens this WEB value.
		url = intent.getString("WEB");
		
		String strtime1 = intent.getString("TIME");
		String strtime2 = intent.getString("TIME2");
		
		// Times look like "open-close|..."; only the first range is shown
		if (strtime1.length()>5) {
		// Example: "10:00 AM-10:00 PM|..." gives times[0] = "10:00 AM-10:00 PM", which splits into
		// "10:00 AM" for time1 and "10:00 PM" for time2; values of five characters or fewer are
		// skipped, and a first range must contain '-' for index 1 to exist.
		String[] times = strtime1.split("\\|");
		String[] time1String = times[0].split("-");
		
		time1.setText(time1String[0]);
		time2.setText(time1String[1]);
		}
		
		// The second string fills time3 and time4 the same way.
		if (strtime2.length()>5) {
		String[] times2 = strtime2.split("\\|");
		String[] time2String = times2[0].split("-");
		time3.setText(time2String[0]);
		time4.setText(time2String[1]);
		}

		// LOGO is a path joined to the base URL; the loaders evict cache entries under this same
		// full-URL key.
		imageLoader.displayImage("http://shoppingcentre.example/" + intent.getString("LOGO"),
				image, imageOptions);
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(TITLE));
		
		// The database is queried again on click so a favourite added since the view was created
		// is not inserted twice.
		favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
				dataBaseManage.open();
				Cursor cursor;
				cursor = dataBaseManage.getFavorite(intent.getString("SHOPID"),
						intent.getString("FROM"));
				if (cursor.getCount() > 0) {
					Toast.makeText(getActivity(), "Already Added..!",
									Toast.LENGTH_SHORT).show();
				} else {
					((TextView) rootView.findViewById(R.id.textViewAddToFav))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.tick_fav_icon, 0);
					// Stores the argument strings as received, without the re-decoding applied for
					// display, under the same SHOPID and FROM pair the lookup uses.
					dataBaseManage.insertFavorite(intent.getString("SHOPID"),
							intent.getString("TITLE"),
							intent.getString("DESCRIPTION"),
							intent.getString("LOGO"), intent.getString("PHONE"),
							intent.getString("FLOOR"), intent.getString("TIME"),
							intent.getString("TIME2"), intent.getString("EMAIL"),
							intent.getString("WEB"), intent.getString("FROM"));
					Toast.makeText(getActivity(), "Added to favourite..!",
							Toast.LENGTH_SHORT).show();
				}
				cursor.close();
				dataBaseManage.close();
			}
		});
		}
		
		// Registered on both paths; url is read at click time, so on the push path it holds the
		// API address until printDetail replaces it with WEB.
		loadweb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any failure to build or launch the view intent, such as a null url or no app to
				// handle it, ends in the toast instead of a crash.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Website is not available...", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		return rootView;
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker, so
	 * parsing, database writes and view updates all happen on the UI thread after the fetch.
	 */
	private class DiningLoader extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replacing the shared map before the fetch means printDetail gets an empty map when
			// nothing is parsed.
			userHashMap = new HashMap<String, String>();
			userHashMap.clear();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// onPostExecute treats a null result as a failed fetch and skips parsing.
			return (XMLParser.getXmlFromUrl(url));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Any exception while parsing or storing ends the loop silently; the map keeps
				// whatever keys were put before it.
				try {
					// Each <xml> element is one record; every record is stored, but the map ends
					// up holding only the last one.
					NodeList nodes = XMLParser.getDomElement(result).getElementsByTagName("xml");

					for (int j = 0; j < nodes.getLength(); j++) {
						Element e = (Element) nodes.item(j);
						userHashMap.put("FROM", FROM);
						userHashMap.put("SHOPID", XMLParser
								.getValue(e, "id"));
						userHashMap.put("TITLE", XMLParser
								.getValue(e, "dine_title"));
						// TITLE is set raw here; printDetail decodes it again from the map.
						TITLE = XMLParser.getValue(e, "dine_title");
						userHashMap.put("DESCRIPTION", XMLParser
								.getValue(e, "dine_description"));
						userHashMap.put("LOGO", XMLParser.getValue(
								e, "dine_logo"));
						userHashMap.put("PHONE", XMLParser.getValue(
								e, "phone"));
						userHashMap.put("FLOOR", XMLParser.getValue(
								e, "level"));
						// Working times are upper-cased, and the database gets the same
						// upper-cased form that is shown.
						userHashMap.put("TIME", XMLParser.getValue(e,
								"working_time1").toUpperCase());
						userHashMap.put("TIME2", XMLParser.getValue(e,
								"working_time2").toUpperCase());
						userHashMap.put("EMAIL", XMLParser.getValue(
								e, "email"));
						userHashMap.put("WEB", XMLParser.getValue(e,
								"website"));

						DataBaseManage dataBaseManage = new DataBaseManage(
								getActivity());
						dataBaseManage.open();

						// The existence check picks update or insert, so a repeated push for the
						// same id replaces the row instead of adding another.
						if (dataBaseManage.isExistDining(XMLParser
								.getValue(e, "id"))) {
							dataBaseManage.updateDining(XMLParser.getValue(
									e, "id"), XMLParser.getValue(e,
									"dine_title"),
									XMLParser.getValue(e,
											"dine_description"),
									XMLParser.getValue(e, "dine_logo"),
									XMLParser.getValue(e, "phone"),
									XMLParser.getValue(e, "level"),
									XMLParser.getValue(e, "working_time1")
											.toUpperCase(), XMLParser
											.getValue(e, "working_time2")
											.toUpperCase(),
									XMLParser.getValue(e, "email"),
									XMLParser.getValue(e, "website"));
							// Each branch closes the database itself after its write.
							dataBaseManage.close();

						} else {
							dataBaseManage.insertDining(XMLParser.getValue(
									e, "id"), XMLParser.getValue(e,
									"dine_title"),
									XMLParser.getValue(e,
											"dine_description"),
									XMLParser.getValue(e, "dine_logo"),
									XMLParser.getValue(e, "phone"),
									XMLParser.getValue(e, "level"),
									XMLParser.getValue(e, "working_time1")
											.toUpperCase(), XMLParser
											.getValue(e, "working_time2")
											.toUpperCase(),
									XMLParser.getValue(e, "email"),
									XMLParser.getValue(e, "website"));
							dataBaseManage.close();
						}

						// Drop the cached logo so the fresh one is loaded
						try {
						// The disk cache is keyed by the full logo URL, the same string
						// printDetail passes to displayImage; both caches must be cleared or the
						// old image would still be served.
						File file = imageLoader.getDiskCache().get("http://shoppingcentre.example/"+ XMLParser.getValue(e, "dine_logo"));
						if (file.exists()) {
							file.delete();
							}
						MemoryCacheUtils.removeFromCache("http://shoppingcentre.example/"+ XMLParser.getValue(e, "dine_logo"), imageLoader.getMemoryCache());
						} catch (Exception e2) {
						}

					}
				} catch (Exception e) {

				}
			}

			// The stamp is a short month name, a comma, the day and a 12-hour time with an AM/PM
			// marker, and it is written even when the fetch failed.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM,dd hh:mm a");
			String currentDateandTime = sdf.format(new Date());
			
			Editor editor = preferences.edit();
			// commit() writes the preferences file synchronously on the UI thread.
			editor.putString("dining_lastupdated", currentDateandTime);
			editor.commit();

			// printDetail returns at once on an empty map, leaving the views as they were.
			printDetail(userHashMap);

		}
	}

	/**
	 * Same flow as the dining loader, reading shops_* tags and the shopping table, and stamping
	 * shopping_lastupdated.
	 */
	private class ShoppingLoader extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			userHashMap = new HashMap<String, String>();
			userHashMap.clear();
		}

		@Override
		protected String doInBackground(String... arg0) {
			return (XMLParser.getXmlFromUrl(url));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					NodeList nodes = XMLParser.getDomElement(result).getElementsByTagName("xml");

					for (int j = 0; j < nodes.getLength(); j++) {
						Element e = (Element) nodes.item(j);
						userHashMap.put("FROM", FROM);
						userHashMap.put("SHOPID", XMLParser
								.getValue(e, "id"));
						userHashMap.put("TITLE", XMLParser
								.getValue(e, "shops_title"));
						TITLE = XMLParser.getValue(e, "shops_title");
						userHashMap.put("DESCRIPTION", XMLParser
								.getValue(e, "shops_description"));
						userHashMap.put("LOGO", XMLParser.getValue(
								e, "shops_logo"));
						// Shops use prefixed tags for phone, level, email and web, unlike dining.
						userHashMap.put("PHONE", XMLParser.getValue(
								e, "shops_phone"));
						userHashMap.put("FLOOR", XMLParser.getValue(
								e, "shops_level"));
						userHashMap.put("TIME", XMLParser.getValue(e,
								"working_time1").toUpperCase());
						userHashMap.put("TIME2", XMLParser.getValue(e,
								"working_time2").toUpperCase());
						userHashMap.put("EMAIL", XMLParser.getValue(
								e, "shops_email"));
						userHashMap.put("WEB", XMLParser.getValue(e,
								"shops_web"));

						DataBaseManage dataBaseManage = new DataBaseManage(
								getActivity());
						dataBaseManage.open();
						
						// isExistShops chooses between updateShopping and insertShopping for this
						// id.
						if (dataBaseManage.isExistShops(XMLParser
								.getValue(e, "id"))) {
							dataBaseManage.updateShopping(XMLParser.getValue(
									e, "id"), XMLParser.getValue(e,
									"shops_title"),
									XMLParser.getValue(e,
											"shops_description"),
									XMLParser.getValue(e, "shops_logo"),
									XMLParser.getValue(e, "shops_phone"),
									XMLParser.getValue(e, "shops_level"),
									XMLParser.getValue(e, "working_time1")
											.toUpperCase(), XMLParser
											.getValue(e, "working_time2")
											.toUpperCase(),
									XMLParser.getValue(e, "shops_email"),
									XMLParser.getValue(e, "shops_web"));

							dataBaseManage.close();
						} 
						else {
							dataBaseManage.insertShopping(XMLParser.getValue(
									e, "id"), XMLParser.getValue(e,
									"shops_title"),
									XMLParser.getValue(e,
											"shops_description"),
									XMLParser.getValue(e, "shops_logo"),
									XMLParser.getValue(e, "shops_phone"),
									XMLParser.getValue(e, "shops_level"),
									XMLParser.getValue(e, "working_time1")
											.toUpperCase(), XMLParser
											.getValue(e, "working_time2")
											.toUpperCase(),
									XMLParser.getValue(e, "shops_email"),
									XMLParser.getValue(e, "shops_web"));
							dataBaseManage.close();
						}
						
						
						// Evicts the shops_logo image from both caches so displayImage fetches it
						// again.
						try {
							File file = imageLoader.getDiskCache().get("http://shoppingcentre.example/" + XMLParser.getValue(
									e, "shops_logo"));
							if (file.exists()) {
								file.delete();
							}
							MemoryCacheUtils.removeFromCache("http://shoppingcentre.example/" + XMLParser.getValue(
									e, "shops_logo"), imageLoader.getMemoryCache());
						} catch (Exception e2) {
						}

					}
				} catch (Exception e2) {
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("MMM,dd hh:mm a");
			String currentDateandTime = sdf.format(new Date());
			
			Editor editor = preferences.edit();
			editor.putString("shopping_lastupdated", currentDateandTime);
			editor.commit();

			printDetail(userHashMap);

		}
	}

	/**
	 * Same flow again for entertainment records, whose logo comes from entertainments_main_image
	 * and whose website tag is plain "web".
	 */
	private class FunLoader extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			userHashMap = new HashMap<String, String>();
			userHashMap.clear();
		}

		@Override
		protected String doInBackground(String... arg0) {
			return (XMLParser.getXmlFromUrl(url));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					NodeList nodes = XMLParser.getDomElement(result).getElementsByTagName("xml");

					for (int j = 0; j < nodes.getLength(); j++) {
						Element e = (Element) nodes.item(j);
						userHashMap.put("FROM", FROM);
						userHashMap.put("SHOPID", XMLParser
								.getValue(e, "id"));
						userHashMap.put("TITLE", XMLParser
								.getValue(e, "entertainments_title"));
						TITLE = XMLParser.getValue(e,
								"entertainments_title");
						userHashMap
								.put("DESCRIPTION", XMLParser.getValue(
										e, "entertainments_description"));
						userHashMap.put("LOGO", XMLParser
								.getValue(e, "entertainments_main_image"));
						userHashMap.put("PHONE", XMLParser.getValue(
								e, "phone"));
						userHashMap.put("FLOOR", XMLParser.getValue(
								e, "level"));
						userHashMap.put("TIME", XMLParser.getValue(e,
								"working_time1").toUpperCase());
						userHashMap.put("TIME2", XMLParser.getValue(e,
								"working_time2").toUpperCase());
						userHashMap.put("EMAIL", XMLParser.getValue(
								e, "email"));
						userHashMap.put("WEB", XMLParser.getValue(e,
								"web"));

						DataBaseManage dataBaseManage = new DataBaseManage(
								getActivity());
						dataBaseManage.open();

						// isExistFun chooses between updateFun and insertFun for this id.
						if (dataBaseManage.isExistFun(XMLParser.getValue(e,
								"id"))) {
							dataBaseManage.updateFun(XMLParser.getValue(e,
									"id"), XMLParser.getValue(e,
									"entertainments_title"),
									XMLParser.getValue(e,
											"entertainments_description"),
									XMLParser.getValue(e,
											"entertainments_main_image"),
									XMLParser.getValue(e, "phone"),
									XMLParser.getValue(e, "level"),
									XMLParser.getValue(e, "working_time1")
											.toUpperCase(),
									XMLParser.getValue(e, "working_time2")
											.toUpperCase(),
									XMLParser.getValue(e, "email"),
									XMLParser.getValue(e, "web"));
							dataBaseManage.close();

						} else {
							dataBaseManage.insertFun(XMLParser.getValue(e,
									"id"), XMLParser.getValue(e,
									"entertainments_title"),
									XMLParser.getValue(e,
											"entertainments_description"),
									XMLParser.getValue(e,
											"entertainments_main_image"),
									XMLParser.getValue(e, "phone"),
									XMLParser.getValue(e, "level"),
									XMLParser.getValue(e, "working_time1")
											.toUpperCase(),
									XMLParser.getValue(e, "working_time2")
											.toUpperCase(),
									XMLParser.getValue(e, "email"),
									XMLParser.getValue(e, "web"));
							dataBaseManage.close();
						}
						
						
						try {
							File file = imageLoader.getDiskCache().get("http://shoppingcentre.example/" + XMLParser.getValue(
									e, "entertainments_main_image"));
							if (file.exists()) {
								file.delete();
							}
							
							MemoryCacheUtils.removeFromCache("http://shoppingcentre.example/" + XMLParser.getValue(
									e, "entertainments_main_image"), imageLoader.getMemoryCache());
						} catch (Exception e2) {
						}

					}
				} catch (Exception e2) {
				}
			}
			// Stamped under fun_lastupdated.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM,dd hh:mm a");
			String currentDateandTime = sdf.format(new Date());
			
			Editor editor = preferences.edit();
			editor.putString("fun_lastupdated", currentDateandTime);
			editor.commit();

			printDetail(userHashMap);

		}
	}

	/**
	 * Brand records put only FROM, SHOPID, TITLE, DESCRIPTION and LOGO into the map, so
	 * printDetail gets null for PHONE, EMAIL, WEB, TIME and TIME2.
	 */
	private class BrandsLoader extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			userHashMap = new HashMap<String, String>();
			userHashMap.clear();
		}

		@Override
		protected String doInBackground(String... arg0) {
			return (XMLParser.getXmlFromUrl(url));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				try {

					NodeList nodes = XMLParser.getDomElement(result).getElementsByTagName("xml");

					for (int j = 0; j < nodes.getLength(); j++) {
						Element e = (Element) nodes.item(j);
						userHashMap.put("FROM", FROM);
						userHashMap.put("SHOPID", XMLParser
								.getValue(e, "id"));
						userHashMap.put("TITLE", XMLParser
								.getValue(e, "brands_name"));
						TITLE = XMLParser.getValue(e, "brands_name");
						userHashMap
								.put("DESCRIPTION", XMLParser.getValue(
										e, "brands_description"));
						userHashMap.put("LOGO", XMLParser.getValue(
								e, "brands_logo"));

						DataBaseManage dataBaseManage = new DataBaseManage(
								getActivity());
						dataBaseManage.open();
						dataBaseManage.insertFun(XMLParser.getValue(e,
								"id"), XMLParser.getValue(e,
								"brands_name"),
								XMLParser.getValue(e,
										"brands_description"),
								XMLParser.getValue(e, "brands_logo"),
								XMLParser.getValue(e, "phone"),
								XMLParser.getValue(e, "level"),
								XMLParser.getValue(e, "working_time1")
										.toUpperCase(),
								XMLParser.getValue(e, "working_time2")
										.toUpperCase(), XMLParser.getValue(
										e, "email"),
								XMLParser.getValue(e, "web"));
						dataBaseManage.close();
						
						// Evicts the brands_logo image from both caches.
						try {
							File file = imageLoader.getDiskCache().get("http://shoppingcentre.example/" + XMLParser.getValue(
									e, "brands_logo"));
							if (file.exists()) {
								file.delete();
							}
							
							MemoryCacheUtils.removeFromCache("http://shoppingcentre.example/" + XMLParser.getValue(
									e, "brands_logo"), imageLoader.getMemoryCache());
						} catch (Exception e2) {
						}

					}

				} catch (Exception e2) {

				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("MMM,dd hh:mm a");
			String currentDateandTime = sdf.format(new Date());
			
			Editor editor = preferences.edit();
			editor.putString("fun_lastupdated", currentDateandTime);
			editor.commit();
			
			printDetail(userHashMap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only on the first display.
		CommonClass.hideKeyboard(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A pushed load ends with the view; a new view starts it again.
		if (diningTask != null) diningTask.cancel(true);
		if (shoppingTask != null) shoppingTask.cancel(true);
		if (funTask != null) funTask.cancel(true);
		if (brandsTask != null) brandsTask.cancel(true);
	}

	/**
	 * Fills the views from a loader's map the way onCreateView fills them from arguments, and
	 * rebinds the call, mail and favourite listeners to the map's values.
	 */
	public void printDetail(final HashMap<String, String> userHashMap) {
		// A failed load leaves the map empty, with nothing to show.
		if (userHashMap.isEmpty()) {
			return;
		}

		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the captured map at click time; for brands this passes null.
				CommonClass.makeCall(getActivity(), userHashMap.get("PHONE"));
				
			}
		});

		mailTo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CommonClass.sendEmail(getActivity(), userHashMap.get("EMAIL"));
				
			}
		});
		
		phone.setText(" " + userHashMap.get("PHONE"));
		mail.setText(" " + userHashMap.get("EMAIL"));
		String desc = null;
		try {
			// DESCRIPTION and TITLE must be in the map, since getBytes is called on them directly.
			desc = new String(userHashMap.get("DESCRIPTION").getBytes("ISO-8859-1"), "UTF-8");
			TITLE = new String(userHashMap.get("TITLE").getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}		
		description.setText(Html.fromHtml(desc));
		// From here on, the website button opens the venue's WEB value instead of the API address.
		url = userHashMap.get("WEB");
		
		String strtime1 = userHashMap.get("TIME");
		String strtime2 = userHashMap.get("TIME2");
		
		// Brands carry no working times
		if (strtime1 != null && strtime1.length()>5) {
		// Same split as the argument path: the first '|' range, divided at '-', gives opening and
		// closing times.
		String[] times = strtime1.split("\\|");
		String[] time1String = times[0].split("-");
		
		time1.setText(time1String[0]);
		time2.setText(time1String[1]);
		}
		
		if (strtime2 != null && strtime2.length()>5) {
		String[] times2 = strtime2.split("\\|");
		String[] time2String = times2[0].split("-");
		time3.setText(time2String[0]);
		time4.setText(time2String[1]);
		}
		
		
		// Built from the same base URL and LOGO path the loader just evicted, so the fresh image
		// is downloaded.
		imageLoader.displayImage("http://shoppingcentre.example/" + userHashMap.get("LOGO"),
				image, imageOptions);
		
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Html.fromHtml(TITLE));
		
		// On this path the favourite icon is only switched to the tick after a successful insert;
		// it is not preset from the database as in onCreateView.
		favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
				dataBaseManage.open();
				Cursor cursor;
				cursor = dataBaseManage.getFavorite(userHashMap.get("SHOPID"),
						userHashMap.get("FROM"));
				if (cursor.getCount() > 0) {
					Toast.makeText(getActivity(), "Already Added..!",
							Toast.LENGTH_SHORT).show();
				} else {
					((TextView) rootView.findViewById(R.id.textViewAddToFav))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.tick_fav_icon, 0);
					// Stores the map values as parsed, with null for any key the loader did not
					// put.
					dataBaseManage.insertFavorite(
							userHashMap.get("SHOPID"),
							userHashMap.get("TITLE"),
							userHashMap.get("DESCRIPTION"),
							userHashMap.get("LOGO"),
							userHashMap.get("PHONE"),
							userHashMap.get("FLOOR"),
							userHashMap.get("TIME"),
							userHashMap.get("TIME2"),
							userHashMap.get("EMAIL"),
							userHashMap.get("WEB"),
							userHashMap.get("FROM"));
					Toast.makeText(getActivity(), "Added to favourite..!",
							Toast.LENGTH_SHORT).show();
				}
				cursor.close();
				dataBaseManage.close();
			}
		});

	}
}
