/*
 * Lists the centre's entertainment places. onCreateView loads them from the local fun table, and
 * only when that table is empty and a network is present does it start WrapperService to download
 * an XML list. The download replaces the static userDataArrayList, rewrites the fun table, drops
 * cached logos, stores an update time and calls printDetail. printDetail builds the adapter, the
 * swipe-to-call menu and the click listeners over whichever list it receives. Typing in the search
 * box filters userDataArrayList by title into userSearchArrayList and shows that instead.
 * Pull-to-refresh downloads again only while the box is empty, and onDestroyView cancels a running
 * download.
 */
package com.belneno.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belneno.adapters.ShoppingListAdapter;
import com.belneno.oberon.R;
import com.belneno.oberon.XMLParser;
import com.belneno.utils.CommonClass;
import com.belneno.utils.DataBaseManage;
import com.belneno.utils.OnFragmentChangeListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentFun extends Fragment {

    /**
     * Static, so the full list is shared by every instance of this fragment and outlives any one
     * view; onCreateView and each completed download assign a new list object to it.
     */
    private static ArrayList<HashMap<String, String>> userDataArrayList;
    ImageLoader imageLoader;
    View rootView;
    private SwipeRefreshLayout swipeContainer;
    SwipeMenuListView funList;
    ShoppingListAdapter shoppinlistadapter;
    OnFragmentChangeListener onFragmentChangeListener;
    /**
     * Read by doInBackground, not passed as a parameter, so it must be set before each execute
     * call.
     */
    String url;
    EditText search;
    /**
     * Cleared and refilled on each keystroke, so it holds only the matches for the current search
     * text.
     */
    ArrayList<HashMap<String, String>> userSearchArrayList;
    /**
     * Kept so onDestroyView can cancel the download; it stays null until a download starts.
     */
    WrapperService asyncTask;
    SharedPreferences preferences;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.fragment_list_pulltorefresh, container, false);
        onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // This preference file holds the fun_lastupdated string that WrapperService writes after
        // each download.
        preferences=getActivity().getSharedPreferences("com.belneno.obron",Context.MODE_PRIVATE);
        // Retrieve the ImageLoader instance
        imageLoader = ImageLoader.getInstance();
        funList = (SwipeMenuListView) rootView.findViewById(R.id.listViewShopList);
        search = (EditText) rootView.findViewById(R.id.editTextSearchShopping);

      userSearchArrayList = new ArrayList<HashMap<String, String>>();

        DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
        dataBaseManage.open();
        Cursor cursor = dataBaseManage.getFun();
        userDataArrayList = new ArrayList<HashMap<String, String>>();
        // A non-empty table is shown as it is; the server is contacted only when the table is
        // empty here, or when the user pulls to refresh.
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                HashMap<String, String> userHashMap = new HashMap<String, String>();
                // Indices 0 to 9 must match the column order of getFun; unlike favourites there is
                // no FROM column, since the click listener fixes FROM to FUN.
                userHashMap.put("SHOPID", cursor.getString(0));
                userHashMap.put("TITLE", cursor.getString(1));
                userHashMap.put("DESCRIPTION", cursor.getString(2));
                userHashMap.put("LOGO", cursor.getString(3));
                userHashMap.put("PHONE", cursor.getString(4));
                userHashMap.put("FLOOR", cursor.getString(5));
                userHashMap.put("TIME", cursor.getString(6));
                userHashMap.put("TIME2", cursor.getString(7));
                userHashMap.put("EMAIL", cursor.getString(8));
                userHashMap.put("WEB", cursor.getString(9));
                userDataArrayList.add(userHashMap);
                cursor.moveToNext();
            }
            // The cursor and database are closed in both branches before either printing or going
            // to the network.
            cursor.close();
            dataBaseManage.close();
            printDetail(userDataArrayList);
        } else {
            cursor.close();
            dataBaseManage.close();
            if (CommonClass.isNetworkAvailable(getActivity())) {
                url="http://shopping-centre.example/api/fun/list";
                //  get fun list data from server
                asyncTask=new WrapperService();
                asyncTask.execute();

                // Posted to the view's message queue so the spinner is switched on after the
                // layout is attached, rather than during onCreateView.
                swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(true);
                    }
                });

                // The spinner stands in for the loading layout while WrapperService runs;
                // printDetail turns the spinner off when the result arrives.
                rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
            }
        }

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh acts only while the search box is empty, so a download never replaces a
                // filtered result; otherwise the spinner the gesture started is stopped.
                if (search.getText().toString().equals("")) {

                    if (CommonClass.isNetworkAvailable(getActivity())) {

                        url="http://shopping-centre.example/api/fun/list";
                        //  get fun list data from server
                        asyncTask=new WrapperService();
                        asyncTask.execute();
                        rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                    } else {
                        // The gesture has already started the spinner, so it is stopped here
                        // before the offline message is shown.
                        swipeContainer.setRefreshing(false);
                        rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("Please check network connection");
                    }
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        });

        // Sets the color scheme of the refreshing progress from SwipeRefreshLayout
        swipeContainer.setColorSchemeResources(R.color.green_color, R.color.blue_color);

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // when Text is changed you can do your search  process
                userSearchArrayList.clear();
                // The match is a case-insensitive substring test on TITLE; for example, typing
                // "bow" matches "Bowling Alley" because both sides are lowercased. An empty box
                // matches every title, so clearing the search shows the full list again.
                for (int i = 0; i < userDataArrayList.size(); i++) {

                    if (userDataArrayList.get(i).get("TITLE").toLowerCase().contains(search.getText().toString().toLowerCase())) {

                        // Each match is copied into a new map with the same keys as the loaded
                        // rows, instead of the original map being added.
                        HashMap<String, String> userHashMap = new HashMap<String, String>();
                        userHashMap.put("SHOPID", userDataArrayList.get(i).get("SHOPID"));
                        userHashMap.put("TITLE", userDataArrayList.get(i).get("TITLE"));
                        userHashMap.put("DESCRIPTION", userDataArrayList.get(i).get("DESCRIPTION"));
                        userHashMap.put("LOGO", userDataArrayList.get(i).get("LOGO"));
                        userHashMap.put("PHONE", userDataArrayList.get(i).get("PHONE"));
                        userHashMap.put("FLOOR", userDataArrayList.get(i).get("FLOOR"));
                        userHashMap.put("TIME", userDataArrayList.get(i).get("TIME"));
                        userHashMap.put("TIME2", userDataArrayList.get(i).get("TIME2"));
                        userHashMap.put("EMAIL", userDataArrayList.get(i).get("EMAIL"));

                        userHashMap.put("WEB", userDataArrayList.get(i).get("WEB"));
                        userSearchArrayList.add(userHashMap);
                    }
                }
                // The adapter and listeners are rebuilt over the filtered list, so click and swipe
                // positions index into userSearchArrayList until the next change.
                printDetail(userSearchArrayList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    /**
     * Binds the given list to the view and points every listener at that same list, so callers
     * decide whether the full or the filtered list is active. It also stops the refresh spinner,
     * which is how both the initial load and a finished download end it.
     */
    private void printDetail(final ArrayList<HashMap<String, String>> userArrayList) {

        preferences.getString("fun_lastupdated", "");
        swipeContainer.setRefreshing(false);

        // Only these six keys go to the adapter; SHOPID, TIME2, EMAIL and WEB are read only by the
        // row click listener.
        shoppinlistadapter = new ShoppingListAdapter(getActivity(), userArrayList, new String[]{"TITLE", "DESCRIPTION", "LOGO", "PHONE", "FLOOR", "TIME"});
        shoppinlistadapter.notifyDataSetChanged();
        funList.setAdapter(shoppinlistadapter);


        // Any change of scroll state hides the keyboard, so scrolling away from the search box
        // closes it.
        funList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                CommonClass.hideKeyboard(getActivity());
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Each row gets one blue call item a quarter of the display wide; on a display 720 pixels
        // wide that is 720/4 = 180 pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem callItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                callItem.setBackground(new ColorDrawable(Color.parseColor("#1889cf")));
                // set item width
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                callItem.setWidth(width / 4);
                // set a icon
                callItem.setIcon(R.drawable.ic_swipe_to_call1);
                // add to menu
                menu.addMenuItem(callItem);
            }
        };

        // set creator
        funList.setMenuCreator(creator);

        // listener item click event
        funList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // The call is placed only when PHONE is non-empty; the number comes from
                        // the list this printDetail call received, so while a search is active it
                        // is the filtered row's number.
                        if (!userArrayList.get(position).get("PHONE").equals(""))
                            CommonClass.makeCall(getActivity(), userArrayList.get(position).get("PHONE"));
                        break;
                }
                return false;
            }
        });

        // Pull-to-refresh is disabled while a row is being swiped sideways, so the swipe doesn't
        // also trigger a refresh; onSwipeEnd enables it again.
        funList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                CommonClass.hideKeyboard(getActivity());
                swipeContainer.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                swipeContainer.setEnabled(true);
            }
        });

        funList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                bundle.putString("TITLE", userArrayList.get(position).get("TITLE"));
                bundle.putString("SHOPID", userArrayList.get(position).get("SHOPID"));
                // FROM is fixed to FUN here, unlike the favourites screen, which forwards the
                // value stored with the row.
                bundle.putString("FROM", "FUN");
                bundle.putString("DESCRIPTION", userArrayList.get(position).get("DESCRIPTION"));
                bundle.putString("LOGO", userArrayList.get(position).get("LOGO"));
                bundle.putString("FLOOR", userArrayList.get(position).get("FLOOR"));
                bundle.putString("PHONE", userArrayList.get(position).get("PHONE"));
                bundle.putString("TIME", userArrayList.get(position).get("TIME"));
                bundle.putString("TIME2", userArrayList.get(position).get("TIME2"));
                bundle.putString("EMAIL", userArrayList.get(position).get("EMAIL"));
                bundle.putString("WEB", userArrayList.get(position).get("WEB"));
                MainFragmentShopDetail fragmentShopDetail = new MainFragmentShopDetail();
                fragmentShopDetail.setArguments(bundle);
                onFragmentChangeListener.onFragmentChangeWithBack(fragmentShopDetail);

            }
        });

    }

    //  get fun list data from server
    private class WrapperService extends AsyncTask<String, String, String> {

        /**
         * Runs off the main thread and ignores params; it returns whatever getXmlFromUrl yields
         * for the url field, which onPostExecute then checks for null.
         */
        @Override
        protected String doInBackground(String... params) {

            // getting response from url
            return XMLParser.getXmlFromUrl(url);
        }

        /**
         * Runs on the main thread after the download, so it can touch views, the database helper
         * and the list directly.
         */
        protected void onPostExecute(String xml) {
            super.onPostExecute(xml);

            // With a null response the list and the fun table stay as they were; the update time
            // is still stored and the list is shown again.
            if (xml != null) {

                try {
                    // Get the DOM Element from XML and its node list [xml].
                    NodeList n = XMLParser.getDomElement(xml).getElementsByTagName("xml");

                    // The response replaces the in-memory list and the whole fun table. A new list
                    // object, so adapters built earlier keep their old list instead of seeing it
                    // cleared.
                    userDataArrayList = new ArrayList<HashMap<String, String>>();
                    userDataArrayList.clear();
                    // The whole fun table is wiped before any new row is inserted, so after a
                    // successful parse the table holds only this response.
                    DataBaseManage table = new DataBaseManage(getActivity());
                    table.open();
                    table.deleteFunTable();
                    table.close();

                    // looping through all <xml> nodes
                    for (int i = 0; i < n.getLength(); i++) {

                        // Get child nodes list
                        NodeList s = n.item(i).getChildNodes();

                        for (int j = 0; j < s.getLength(); j++) {

                            // Get Element node in list
                            Element e = (Element) s.item(j);

                            // adding each child node to HashMap key => value
                            HashMap<String, String> userHashMap = new HashMap<String, String>();
                            userHashMap.put("SHOPID", (XMLParser.getValue(e, "shopid")));
                            userHashMap.put("TITLE", (XMLParser.getValue(e, "title")));
                            userHashMap.put("DESCRIPTION", (XMLParser.getValue(e, "description")));
                            userHashMap.put("LOGO", (XMLParser.getValue(e, "logo")));
                            userHashMap.put("PHONE", (XMLParser.getValue(e, "phone")));
                            userHashMap.put("FLOOR", (XMLParser.getValue(e, "floor")));
                            // Opening times are uppercased both in the list and in the table, so
                            // they match whether read from memory or from a later database load.
                            userHashMap.put("TIME", (XMLParser.getValue(e, "time1").toUpperCase()));
                            userHashMap.put("TIME2", (XMLParser.getValue(e, "time2").toUpperCase()));
                            userHashMap.put("EMAIL", (XMLParser.getValue(e, "email")));
                            userHashMap.put("WEB", (XMLParser.getValue(e, "web")));
                            userDataArrayList.add(userHashMap);

                            // inserting to database
                            DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
                            dataBaseManage.open();

                            dataBaseManage.insertFun(XMLParser.getValue(e, "shopid"),
                                    (XMLParser.getValue(e, "title")),
                                    (XMLParser.getValue(e, "description")),
                                    (XMLParser.getValue(e, "logo")),
                                    (XMLParser.getValue(e, "phone")),
                                    (XMLParser.getValue(e, "floor")),
                                    (XMLParser.getValue(e, "time1").toUpperCase()),
                                    (XMLParser.getValue(e, "time2").toUpperCase()),
                                    (XMLParser.getValue(e, "email")),
                                    (XMLParser.getValue(e, "web")));
                            dataBaseManage.close();

                            //  remove file from cache
                            try{
                                // The logo's disk and memory cache entries, keyed by the server
                                // base plus the logo path, are dropped so a changed logo is
                                // fetched again instead of shown from cache. Any exception here is
                                // caught, so trouble with one logo doesn't stop the loop.
                                File f=imageLoader.getDiskCache().get("http://shopping-centre.example/"+XMLParser.getValue(e, "logo"));
                                if(f.exists())
                                    f.delete();
                                MemoryCacheUtils.removeFromCache("http://shopping-centre.example/"+XMLParser.getValue(e, "logo"), imageLoader.getMemoryCache());
                            }catch (Exception r){}

                        }
                    }
                } catch (SQLException e) {
                    // Only SQLException is caught here; rows parsed before the failure stay both
                    // in the list and in the table.
                    e.printStackTrace();
                }
            }
            // store the last update time
            SimpleDateFormat sdf = new SimpleDateFormat("MMM,dd hh:mm a");
            // The pattern gives an abbreviated month, a comma, the day, then 12-hour hours and
            // minutes with an AM/PM marker.
            String currentDateandTime = sdf.format(new Date());
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString("fun_lastupdated",currentDateandTime);
            // commit writes the preference synchronously on the main thread before printDetail
            // runs.
            editor.commit();
            // Shows whatever userDataArrayList now holds; for a null response that is the list
            // from before the download.
            printDetail(userDataArrayList);
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard on pause so it isn't left open over the next screen.
        super.onPause();
        // hiding keyboard
        CommonClass.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //  stop service once the view is gone; a pause lets it finish
        try{
            // A cancelled AsyncTask never runs onPostExecute; the fun table keeps what it held.
            // If no download was started, asyncTask is null and the catch absorbs the exception.
            asyncTask.cancel(true);
        }catch (Exception r){ r.printStackTrace(); }
    }
}
