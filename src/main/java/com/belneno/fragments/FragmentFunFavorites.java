/*
 * Shows the user's saved favourites in the "FUN" category as a swipeable list. onCreateView reads
 * them from the local database through DataBaseManage and turns each row into a string map. It
 * then calls printDetail, which binds the list to a ShoppingListAdapter and adds a swipe "call"
 * button. A tap on a row opens MainFragmentShopDetail with that row's fields. Both listeners look
 * up rows by list position in userDataArrayList, so that list must stay in the same order as the
 * adapter's rows.
 */
package com.belneno.fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belneno.adapters.ShoppingListAdapter;
import com.belneno.oberon.R;
import com.belneno.utils.CommonClass;
import com.belneno.utils.DataBaseManage;
import com.belneno.utils.OnFragmentChangeListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is rebuilt from the database each time its view is created, so edits to favourites
 * made elsewhere show up when this screen's view is created again.
 */
public class FragmentFunFavorites extends Fragment {
    View rootView;
    OnFragmentChangeListener onFragmentChangeListener;
    ShoppingListAdapter shoppinlistadapter;
    /**
     * One map per favourite row, in cursor order. It is filled in full before printDetail runs,
     * and the click listeners read it later by position.
     */
    ArrayList<HashMap<String, String>> userDataArrayList;
    SwipeMenuListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        listView = (SwipeMenuListView) rootView.findViewById(R.id.listViewFavorites);

        // The hosting activity must implement OnFragmentChangeListener, or this cast throws
        // ClassCastException while the view is being created.
        onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
        userDataArrayList = new ArrayList<HashMap<String, String>>();

        // The database is opened just for this read and closed again once the cursor has been
        // drained.
        DataBaseManage dataBaseManage = new DataBaseManage(getActivity());
        dataBaseManage.open();

        Cursor cursor = dataBaseManage.getFavorite("FUN");

        // Runs getCount() times, reading columns by fixed index. Columns 0 to 10 map in order to
        // SHOPID, TITLE, DESCRIPTION, LOGO, PHONE, FLOOR, TIME, TIME2, EMAIL, WEB and FROM, so the
        // query's column order must match these indexes.
        for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<String, String> userHashMap = new HashMap<String, String>();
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
            userHashMap.put("FROM", cursor.getString(10));

            userDataArrayList.add(userHashMap);
            // Moves the cursor one row on, so the next pass of the loop reads the next favourite.
            cursor.moveToNext();
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        dataBaseManage.close();

        printDetail();
        return rootView;
    }

    private void printDetail() {
        // If there are no favourites, the loading panel is reused as an empty-state message. If
        // there are any, it is hidden. The adapter and listeners below are attached either way.
        if (userDataArrayList.size() > 0) {
            rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textViewloadingText)).setText("No data  found...");
        }

        // The adapter gets only six of the keys. SHOPID, TIME2, EMAIL, WEB and FROM stay in each
        // map so the row-click handler can pass them on to the detail screen.
        shoppinlistadapter = new ShoppingListAdapter(getActivity(), userDataArrayList, new String[]{"TITLE", "DESCRIPTION", "LOGO", "PHONE", "FLOOR", "TIME"});
        shoppinlistadapter.notifyDataSetChanged();
        listView.setAdapter(shoppinlistadapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem callItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                callItem.setBackground(new ColorDrawable(Color.parseColor("#1889cf")));
                // The width is read each time a menu is built, so the call button always takes a
                // quarter of the current display width. For example, a 1080-pixel-wide screen
                // gives a 270-pixel button.
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                // set item width
                callItem.setWidth(width / 4);
                // set a icon
                callItem.setIcon(R.drawable.ic_swipe_to_call1);
                // add to menu
                menu.addMenuItem(callItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The creator adds just one item, so index 0 is the call button.
                switch (index) {
                    case 0:
                        // call function
                        if (!userDataArrayList.get(position).get("PHONE").equals("")) {
                            CommonClass.makeCall(getActivity(), userDataArrayList.get(position).get("PHONE"));
                        }


                        break;
                }

                // With this swipe-menu library, returning false closes the menu after the tap.
                return false;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", userDataArrayList.get(position).get("TITLE"));
                bundle.putString("SHOPID", userDataArrayList.get(position).get("SHOPID"));
                // FROM is always set to "FUN" here, not copied from the row's stored FROM value.
                bundle.putString("FROM", "FUN");
                bundle.putString("DESCRIPTION", userDataArrayList.get(position).get("DESCRIPTION"));
                bundle.putString("LOGO", userDataArrayList.get(position).get("LOGO"));
                bundle.putString("FLOOR", userDataArrayList.get(position).get("FLOOR"));
                bundle.putString("PHONE", userDataArrayList.get(position).get("PHONE"));
                bundle.putString("TIME", userDataArrayList.get(position).get("TIME"));
                bundle.putString("TIME2", userDataArrayList.get(position).get("TIME2"));
                bundle.putString("EMAIL", userDataArrayList.get(position).get("EMAIL"));
                bundle.putString("WEB", userDataArrayList.get(position).get("WEB"));
                MainFragmentShopDetail fragmentShopDetail = new MainFragmentShopDetail();
                fragmentShopDetail.setArguments(bundle);
                // The detail fragment is opened through the activity's back-enabled change, so
                // pressing back returns to this list.
                onFragmentChangeListener.onFragmentChangeWithBack(fragmentShopDetail);

            }
        });

    }
}
