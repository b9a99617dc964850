/*
 * Lists the service names from the string array and opens the lost-and-found screen for that one
 * row; tapping any other row does nothing.
 */
package com.belneno.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.belneno.utils.OnFragmentChangeListener;

/**
 * The mall's services (menu 12). The "Lost & Found" row opens the lost-and-found notices.
 */
public class FragmentServices extends Fragment {

	OnFragmentChangeListener onFragmentChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_services, container, false);
		// The host activity must implement OnFragmentChangeListener, or this cast throws while the
		// view is being made.
		onFragmentChangeListener = (OnFragmentChangeListener) getActivity();
		final String[] services = getResources().getStringArray(R.array.services);
		ListView serviceList = (ListView) rootView.findViewById(R.id.listViewServices);
		serviceList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, services));
		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The match is on the row's text, so the row opens the screen only if the array
				// holds exactly "Lost & Found".
				if (services[position].equals("Lost & Found")) {
					// The back-stack variant is used so that Back returns to this list.
					onFragmentChangeListener.onFragmentChangeWithBack(new FragmentLostAndFound());
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("SERVICES");
	}
}
