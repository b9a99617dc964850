/*
 * Shows a two-tab gallery screen with image and video albums, each loaded from a remote XML feed
 * into a grid. Each tab has its own AsyncTask. Before running it, the code stores the feed address
 * in the shared url field, and the task reads that field in the background. On the main thread the
 * task parses the feed into string maps and calls printData or printVideo to bind the matching
 * grid. A tab's list is fetched only while it is empty, and later taps on that tab rebind the
 * cached list. Tapping a grid cell opens the album through the hosting activity, which must
 * implement OnFragmentChangeListener.
 */
package com.belneno.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.adapters.ImageGalleryAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.OnFragmentChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentGallery extends Fragment {

    /**
     * Both tasks stay null until their first fetch. That is why every cancel call below is wrapped
     * to absorb a NullPointerException.
     */
    WrapperServiceImage imageasyncTask;
    WrapperServiceVideo videoasyncTask;
    View rootView;

    OnFragmentChangeListener onFragmentChangeListener;
    /**
     * Shared by both tasks and read in doInBackground, so it has to be set just before execute.
     * Each tab click cancels the other tab's task before changing this field.
     */
    String url;

    /**
     * Cached album list for the image tab. Whether it is empty decides between fetching the feed
     * and just rebinding.
     */
    private ArrayList<HashMap<String, String>> galleryImageArrayList;
    ImageGalleryAdapter galleryImageAdapter;

    /**
     * Cached album list for the video tab, with the same fetch-or-rebind rule as the image list.
     */
    private ArrayList<HashMap<String, String>> galleryVideoArrayList;
    ImageGalleryAdapter galleryVideoAdapter;

    LinearLayout imagegalleryTab;
    LinearLayout videogalleryTab;
    TextView imagegalleryText;
    TextView videogalleryText;
    ImageView imagegalleryImage;
    ImageView videogalleryImage;
    LinearLayout imagegalleryBG;
    LinearLayout videogalleryBG;

    GridView imagegalleryGrid;
    GridView videoGalleryGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
        imagegalleryGrid = (GridView) rootView.findViewById(R.id.gridViewImageGallery);
        videoGalleryGrid = (GridView) rootView.findViewById(R.id.gridViewVideoGallery);
        galleryImageArrayList = new ArrayList<HashMap<String, String>>();
        galleryVideoArrayList = new ArrayList<HashMap<String, String>>();

        imagegalleryTab = (LinearLayout) rootView.findViewById(R.id.LayoutImageGalleryTab);
        videogalleryTab = (LinearLayout) rootView.findViewById(R.id.LayoutVideoGalleryTab);

        imagegalleryImage = (ImageView) rootView.findViewById(R.id.imageViewImageGalleryTab);
        videogalleryImage = (ImageView) rootView.findViewById(R.id.imageViewVideoGalleryTab);

        imagegalleryBG = (LinearLayout) rootView.findViewById(R.id.imageViewImageGalleryBG);
        videogalleryBG = (LinearLayout) rootView.findViewById(R.id.imageViewVideoGalleryBG);

        imagegalleryText = (TextView) rootView.findViewById(R.id.textViewImageGalleryTab);
        videogalleryText = (TextView) rootView.findViewById(R.id.textViewVideoGalleryTab);

        // The list was created just above, so this test always passes when the view is made: the
        // image tab starts loading at once, and the panel shows progress or the network message.
        if (galleryImageArrayList.size() <= 0) {
            if (CommonClass.isNetworkAvailable(getActivity())) {
                url = "http://shopping-centre.example/api/gallery/imagegallerylist";
                imageasyncTask = new WrapperServiceImage();
                imageasyncTask.execute();
                rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
            }

        }


        // Switching to the image tab swaps the grids and styles the tabs. It makes the active tab
        // unclickable, so a repeat tap does not cancel and restart a load.
        imagegalleryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                imagegalleryGrid.setVisibility(View.VISIBLE);
                videoGalleryGrid.setVisibility(View.GONE);

                imagegalleryTab.setClickable(false);
                videogalleryTab.setClickable(true);

                imagegalleryImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_image_gallery_icon_active));
                videogalleryImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_video_gallery_icon));

                // setBackground exists only from API 16 (Jelly Bean). Older devices use the
                // deprecated setBackgroundDrawable for the same effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imagegalleryBG.setBackground(getResources().getDrawable(R.drawable.tab_bg));
                    videogalleryBG.setBackground(null);
                } else {
                    imagegalleryBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
                    videogalleryBG.setBackgroundDrawable(null);
                }
                imagegalleryText.setTextColor(Color.BLACK);
                videogalleryText.setTextColor(getResources().getColor(R.color.text_color));
                // Both tasks are cancelled so a late result from the other tab cannot rebind a
                // grid after the switch. A task that was never started is null, and the exception
                // that causes is swallowed.
                try {
                    imageasyncTask.cancel(true);
                } catch (Exception e) {

                }
                try {
                    videoasyncTask.cancel(true);
                } catch (Exception e) {

                }

                // The image feed is fetched only when no albums are cached. Otherwise the cached
                // list is rebound at once with no network call.
                if (galleryImageArrayList.size() <= 0) {
                    if (CommonClass.isNetworkAvailable(getActivity())) {
                        url = "http://shopping-centre.example/api/gallery/imagegallerylist";
                        imageasyncTask = new WrapperServiceImage();
                        imageasyncTask.execute();
                        rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
                    }

                } else {
                    printData(galleryImageArrayList);
                }
            }
        });

        // Mirror of the image-tab handler for videos. It shows the video grid, makes only this tab
        // unclickable and cancels both tasks.
        videogalleryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagegalleryGrid.setVisibility(View.GONE);
                videoGalleryGrid.setVisibility(View.VISIBLE);
                imagegalleryTab.setClickable(true);
                videogalleryTab.setClickable(false);

                imagegalleryImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_image_gallery_con));
                videogalleryImage.setImageDrawable(getResources().getDrawable(R.drawable.tab_video_gallery_icon_active));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imagegalleryBG.setBackground(null);
                    videogalleryBG.setBackground(getResources().getDrawable(R.drawable.tab_bg));
                } else {
                    imagegalleryBG.setBackgroundDrawable(null);
                    videogalleryBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
                }
                imagegalleryText.setTextColor(getResources().getColor(R.color.text_color));
                videogalleryText.setTextColor(Color.BLACK);
                try {
                    imageasyncTask.cancel(true);
                } catch (Exception e) {

                }
                try {
                    videoasyncTask.cancel(true);
                } catch (Exception e) {

                }

                // The video feed is first fetched on the first tap of this tab, because
                // onCreateView starts only the image load.
                if (galleryVideoArrayList.size() <= 0) {
                    if (CommonClass.isNetworkAvailable(getActivity())) {
                        url = "http://shopping-centre.example/api/gallery/videogallerylist";
                        videoasyncTask = new WrapperServiceVideo();
                        videoasyncTask.execute();
                        rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
                    }

                } else {
                    printVideo(galleryVideoArrayList);
                }
            }
        });


        return rootView;
    }

    /**
     * Hides the loading panel, binds the given list to the image grid and sets a click listener
     * that captures that same list. Grid positions and list indexes must therefore line up.
     */
    private void printData(final ArrayList<HashMap<String, String>> galleryArrayList) {
        rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
        try {

            // If building the adapter throws, the error is printed and the grid keeps its old
            // adapter, but the click listener below is still set.
            galleryImageAdapter = new ImageGalleryAdapter(getActivity(), galleryArrayList, new String[]{"ID", "TITLE", "DESCRIPTION", "LOGO", "COUNT"});
            galleryImageAdapter.notifyDataSetChanged();
            imagegalleryGrid.setAdapter(galleryImageAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        imagegalleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // Cells open ActivityImageGallery with the album's ID under the lowercase key "id"
                // and its title under "TITLE".
                ActivityImageGallery activityImageGallery = new ActivityImageGallery();
                Bundle bundle = new Bundle();
                bundle.putString("id", galleryArrayList.get(pos).get("ID"));
                bundle.putString("TITLE", galleryArrayList.get(pos).get("TITLE"));
                activityImageGallery.setArguments(bundle);

                // The album screen is opened through the listener's onFragmentChangeWithBackAdd.
                onFragmentChangeListener.onFragmentChangeWithBackAdd(activityImageGallery);
            }
        });
    }

    /**
     * Same flow as printData, but it binds the video grid and opens ActivityVideoGallery.
     */
    private void printVideo(final ArrayList<HashMap<String, String>> galleryVideoArrayList) {
        rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
        try {

            galleryVideoAdapter = new ImageGalleryAdapter(getActivity(), galleryVideoArrayList, new String[]{"ID", "TITLE",
                    "DESCRIPTION", "LOGO", "COUNT"});
            galleryVideoAdapter.notifyDataSetChanged();
            videoGalleryGrid.setAdapter(galleryVideoAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        videoGalleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                ActivityVideoGallery activityVideoGallery = new ActivityVideoGallery();
                Bundle bundle = new Bundle();
                bundle.putString("id", galleryVideoArrayList.get(pos).get("ID"));
                bundle.putString("TITLE", galleryVideoArrayList.get(pos).get("TITLE"));
                activityVideoGallery.setArguments(bundle);

                onFragmentChangeListener.onFragmentChangeWithBackAdd(activityVideoGallery);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling keeps onPostExecute from running once the view is gone; a pause lets both
        // loads finish. A null task is caught here.
        try {
            imageasyncTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoasyncTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar title is reset on every resume, because other screens in the same activity may
     * have changed it. The activity's layout must contain toolbar_title, or this line throws
     * NullPointerException.
     */
    @Override
    public void onResume() {
        super.onResume();

        TextView toolBar = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolBar.setText("GALLERY");
    }

    /**
     * Fetches and parses the image-album feed. The execute parameters and progress values are not
     * used, since the address comes from the url field.
     */
    private class WrapperServiceImage extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, so each load rebuilds the list from empty
            // rather than appending to old entries.
            galleryImageArrayList.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Cancellation is checked only here, so a task cancelled before it starts returns
            // without any network call.
            if (isCancelled()) {
                return null;
            }
            return XMLParser.getXmlFromUrl(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null result leaves the loading panel as it is, with no grid bound.
                if (result != null) {
                    // getting DOM element
                    NodeList nl = XMLParser.getDomElement(result).getElementsByTagName("xml");
                    for (int i = 0; i < nl.getLength(); i++) {
                        NodeList child = nl.item(i).getChildNodes();
                        for (int j = 0; j < child.getLength(); j++) {
                            // Each child node is cast to Element. If the cast or a lookup throws,
                            // the catch below skips printData, so the grid stays unbound and the
                            // loading panel stays visible.
                            Element e = (Element) child.item(j);
                            HashMap<String, String> userHashMap = new HashMap<String, String>();
                            userHashMap.put("ID", XMLParser.getValue(e, "id"));
                            userHashMap.put("TITLE", XMLParser.getValue(e, "image_gallery_title"));
                            userHashMap.put("DESCRIPTION", XMLParser.getValue(e, "image_gallery_description"));
                            userHashMap.put("LOGO", XMLParser.getValue(e, "thumbnail"));
                            userHashMap.put("COUNT", XMLParser.getValue(e, "count"));
                            galleryImageArrayList.add(userHashMap);
                        }
                    }
                    // The list is bound only after the whole feed has been parsed, so the grid
                    // never shows a half-built list.
                    printData(galleryImageArrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as WrapperServiceImage, but for the video feed, filling galleryVideoArrayList and
     * ending in printVideo.
     */
    private class WrapperServiceVideo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Clears the cached video list on the main thread before the fetch begins.
            galleryVideoArrayList.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            return XMLParser.getXmlFromUrl(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // getting DOM element
                    NodeList nl = XMLParser.getDomElement(result).getElementsByTagName("xml");
                    for (int i = 0; i < nl.getLength(); i++) {
                        NodeList child = nl.item(i).getChildNodes();
                        for (int j = 0; j < child.getLength(); j++) {
                            Element e = (Element) child.item(j);
                            HashMap<String, String> userHashMap = new HashMap<String, String>();
                            userHashMap.put("ID", XMLParser.getValue(e, "id"));
                            // The title is read from the same "image_gallery_title" tag as in the
                            // image feed, while the description comes from
                            // "video_gallery_description".
                            userHashMap.put("TITLE", XMLParser.getValue(e, "image_gallery_title"));
                            userHashMap.put("DESCRIPTION", XMLParser.getValue(e, "video_gallery_description"));
                            userHashMap.put("LOGO", XMLParser.getValue(e, "thumbnail"));
                            userHashMap.put("COUNT", XMLParser.getValue(e, "count"));
                            galleryVideoArrayList.add(userHashMap);
                        }
                    }
                    // The video grid is bound only when the whole feed has been parsed without an
                    // exception.
                    printVideo(galleryVideoArrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
