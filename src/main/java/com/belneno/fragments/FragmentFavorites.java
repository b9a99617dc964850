/*
 * Shows the shops saved as favourites in the local database as a swipe list. Swiping a row reveals
 * a delete button, and tapping a row opens that shop's detail screen. onCreateView inflates the
 * layout, takes the host activity as the fragment-change listener, and calls printDetail.
 * printDetail fills userDataArrayList from the cursor, wraps it in a ShoppingListAdapter, and
 * wires the swipe menu and both click listeners. The adapter and both listeners share that one
 * list object, so a row position maps straight to its HashMap. A delete must therefore remove the
 * entry from this list before notifying the adapter.
 */
package com.belneno.fragments;

import android.content.Context;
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
import com.belneno.utils.DataBaseManage;
import com.belneno.utils.OnFragmentChangeListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFavorites extends Fragment{

    View rootView;
    SwipeMenuListView listView;
    ShoppingListAdapter shoppinlistadapter;
    /**
     * One HashMap per favourite, keyed SHOPID, TITLE, DESCRIPTION, LOGO, PHONE, FLOOR, TIME,
     * TIME2, EMAIL, WEB and FROM; list positions match the rows on screen.
     */
    ArrayList<HashMap<String ,String>> userDataArrayList;
    Context context;
    OnFragmentChangeListener onFragmentChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_favorites, container, false);

        // The cast requires the host activity to implement OnFragmentChangeListener; any other
        // host throws ClassCastException here.
        onFragmentChangeListener=(OnFragmentChangeListener)getActivity();
        listView=(SwipeMenuListView)rootView.findViewById(R.id.listViewFavorites);
        context=getActivity();
        userDataArrayList=new ArrayList<HashMap<String, String>>();

        printDetail();
        return rootView;
    }

    void printDetail(){
        // Clearing first keeps rows from doubling if printDetail runs again on this fragment.
        userDataArrayList.clear();
        DataBaseManage dataBaseManage=new DataBaseManage(context);
        dataBaseManage.open();
        Cursor cursor=dataBaseManage.getFavorite();
        if(cursor.getCount()>0){
            for(int i=0;i<cursor.getCount();i++){
                HashMap<String,String> userHashMap=new HashMap<String, String>();
                // Columns are read by index 0 to 10, so they must stay in the order getFavorite
                // returns them; column 10 is FROM, which is later handed to the detail screen.
                userHashMap.put("SHOPID",cursor.getString(0));
                userHashMap.put("TITLE",cursor.getString(1));
                userHashMap.put("DESCRIPTION",cursor.getString(2));
                userHashMap.put("LOGO",cursor.getString(3));
                userHashMap.put("PHONE",cursor.getString(4));
                userHashMap.put("FLOOR",cursor.getString(5));
                userHashMap.put("TIME",cursor.getString(6));
                userHashMap.put("TIME2",cursor.getString(7));
                userHashMap.put("EMAIL",cursor.getString(8));
                userHashMap.put("WEB",cursor.getString(9));
                userHashMap.put("FROM",cursor.getString(10));
                userDataArrayList.add(userHashMap);
                cursor.moveToNext();
            }
        }
        cursor.close();
        dataBaseManage.close();

        // An empty result keeps the loading layout visible and turns its text into the no-data
        // message instead of showing an empty list.
        if(userDataArrayList.size()>0){
            rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
        }
        else{
            rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.textViewloadingText)).setText("No data  found...");
        }

        // The adapter is given these six keys; SHOPID, TIME2, EMAIL, WEB and FROM are read from
        // the maps only by the row click listener.
        shoppinlistadapter=new ShoppingListAdapter(context,userDataArrayList,new String[]{"TITLE","DESCRIPTION","LOGO","PHONE","FLOOR","TIME"});
        shoppinlistadapter.notifyDataSetChanged();
        listView.setAdapter(shoppinlistadapter);


        // Each row gets a single red delete item a quarter of the display wide; for example, a
        // display 1080 pixels wide gives 1080/4 = 270 pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                deleteItem.setWidth(width/4);
                // set a icon
                deleteItem.setIcon(R.drawable.delete_shoplist);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

      listView.setMenuCreator(creator);

        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // Index 0 is the only item the creator adds, the delete button, so it is the only
                // case handled.
                switch (index) {
                    case 0:
                        try {
                            dataBaseManage.open();
                            // The database row is matched by TITLE, not SHOPID; the connection
                            // closed after loading is reopened for just this call.
                            dataBaseManage.deleteFav(userDataArrayList.get(position).get("TITLE"));
                            dataBaseManage.close();
                            // The list entry is removed only after the database call, so if that
                            // call throws, the catch leaves the row on screen unchanged.
                            userDataArrayList.remove(position);
                            shoppinlistadapter.notifyDataSetChanged();
                            // Deleting the last favourite brings back the same no-data message
                            // that an empty load shows.
                            if(userDataArrayList.size()<=0){
                                rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                                ((TextView)rootView.findViewById(R.id.textViewloadingText)).setText("No data  found...");
                            }
                        }catch (Exception e){}
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The bundle carries every field of the tapped row, including FROM as it was
                // stored with the favourite.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", userDataArrayList.get(position).get("TITLE"));
                bundle.putString("SHOPID", userDataArrayList.get(position).get("SHOPID"));
                bundle.putString("FROM", userDataArrayList.get(position).get("FROM"));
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
                onFragmentChangeListener.onFragmentChangeWithBack(fragmentShopDetail);

            }
        });

    }

    @Override
    public void onResume() {
        // The toolbar title is set on every resume rather than once, so it is reapplied whenever
        // this fragment returns to the front.
        super.onResume();
        ((TextView)getActivity().findViewById(R.id.toolbar_title)).setText("FAVORITES");
    }
}
