/*
 * Builds a contact screen with call and mail shortcuts, a feedback form and an embedded map.
 * Submit checks the name, email, phone and comment in order, and when all pass it hands a
 * prefilled email to a chooser. initilizeMap runs after the root view is inflated: it finds the
 * child map fragment, places a marker and camera, and wires a transparent overlay so that map
 * drags are not taken by the surrounding ScrollView. onDestroy removes the map fragment and hides
 * the keyboard, and onResume sets the toolbar title.
 */
package com.belneno.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneno.oberon.R;
import com.belneno.utils.CommonClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentContactUs extends Fragment{

	/**
	 * Root view: initilizeMap reads the overlay and the ScrollView from it, so it must be inflated
	 * before that call.
	 */
	View locationFragment;
	// Google Map
	private GoogleMap googleMap;

	LinearLayout call,mail;
	EditText name,email,phone,comment;
	Button Submit;
	ImageView Transparent;
	ScrollView scroll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		locationFragment =inflater.inflate(R.layout.activity_contact_us, container, false);

		call  =(LinearLayout) locationFragment.findViewById(R.id.layoutCallContactUs);
		mail  =(LinearLayout) locationFragment.findViewById(R.id.layoutMailToContactUs);

		name = (EditText) locationFragment.findViewById(R.id.editTextNameContactUs);
		email = (EditText) locationFragment.findViewById(R.id.editTextEmailContactUs);
		phone = (EditText) locationFragment.findViewById(R.id.editTextPhoneContactUS);
		comment = (EditText) locationFragment.findViewById(R.id.editTextCommentContactUs);

		Submit = (Button) locationFragment.findViewById(R.id.buttonSubmitContactUs);

		mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonClass.sendEmail(getActivity(), "info@cityplaza.example");
			}
		});

		Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order, and only the first failure is shown. Name, email and phone
				// go into the message body ahead of the comment.
				if(name.getText().toString().equals("")){
					Toast.makeText(getActivity(), "Enter Name...", Toast.LENGTH_SHORT).show();
				}else if(!isValidEmail(email.getText().toString())){
					Toast.makeText(getActivity(), "Enter Valid Email ID...", Toast.LENGTH_SHORT).show();
				}else if(!isPhoneValid(phone.getText().toString())){
					Toast.makeText(getActivity(), "Enter Valid Phone Number...", Toast.LENGTH_SHORT).show();
				}else if(comment.getText().toString().equals("")){						
					Toast.makeText(getActivity(), "Enter Any Comments...", Toast.LENGTH_SHORT).show();
				}else{
					// Inside this block the local Intent named email hides the email EditText
					// field, so the field is reached below as FragmentContactUs.this.email.
					final Intent email	= new Intent(android.content.Intent.ACTION_SEND);
					email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@cityplaza.example"});
					email.putExtra(android.content.Intent.EXTRA_SUBJECT, "City Plaza");
					email.putExtra(android.content.Intent.EXTRA_TEXT, "Name: " + name.getText() + "\nEmail: "
							+ FragmentContactUs.this.email.getText() + "\nPhone: " + phone.getText() + "\n\n"
							+ comment.getText().toString());
					// The message/rfc822 type marks the content as an email message for the
					// chooser.
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email, "Choose an Email client :"));
				}
			}
		});

		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonClass.makeCall(getActivity(), "00000-0000000");
			}
		});

		// A view made again for this fragment holds a new map, which needs its own setup.
		googleMap = null;
		initilizeMap();

		return locationFragment;
	}

	/**
	 * function to load map If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		// The map is set up at most once per view.
		if (googleMap == null) {
			// getMap can return null. In that case the first call on googleMap inside the try
			// throws and is caught, and the null check after it shows the toast.
			googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			Transparent = (ImageView) locationFragment.findViewById(R.id.imageViewtrnsparent);
			scroll = (ScrollView) locationFragment.findViewById(R.id.scrollViewContactUs);
			// The transparent image sits over the map. On down and move it stops the ScrollView
			// from intercepting and returns false, so the touch reaches the map and the map can be
			// dragged. On up it hands scrolling back to the ScrollView, and other actions are
			// consumed.
			Transparent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						scroll.requestDisallowInterceptTouchEvent(true);
						// Disable touch on transparent view
						return false;
					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						scroll.requestDisallowInterceptTouchEvent(false);
						return true;
					case MotionEvent.ACTION_MOVE:
						scroll.requestDisallowInterceptTouchEvent(true);
						return false;

					default:
						return true;
					}
				}
			});
			try {
				googleMap.setMyLocationEnabled(true);

				Marker locationMarker = googleMap.addMarker(new MarkerOptions()
				.title("City Plaza")
				.snippet("Central District, Metro City")
				.position(new LatLng(10.0144, 76.3122))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon)));

				locationMarker.showInfoWindow();

				// latitude and longitude
				double latitude = 10.0144;
				double longitude = 76.3122;

				// The camera centres on the marker's coordinates at zoom level 15, animating from
				// the current view.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(15).build();

				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Accepts exactly ten digits and nothing else, so a leading plus sign, a space or an empty
	 * field fails.
	 */
	private static boolean isPhoneValid(String phoneNo) {
		//validate phone numbers of format "1234567890"
		String phoneRegEx = "^[0-9]{10}$";
		Pattern pattern = Pattern.compile(phoneRegEx);
		Matcher matcher = pattern.matcher(phoneNo);
		return matcher.matches();	
	}
	private static boolean isValidEmail(String emailAddress) {

		String emailRegEx;
		Pattern pattern;

		emailRegEx ="^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";

		pattern = Pattern.compile(emailRegEx);
		Matcher matcher = pattern.matcher(emailAddress);
		return matcher.find();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map fragment is looked up through the activity's fragment manager, and it is removed
		// with a transaction on this fragment's manager only when that lookup finds one.
		SupportMapFragment mapFragment = ((SupportMapFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.map));
		if (mapFragment != null)
		{
			FragmentManager fM=getFragmentManager();  
			fM.beginTransaction().remove(mapFragment).commit();
		}
		// Closes any keyboard left open by the form fields.
		CommonClass.hideKeyboard(getActivity());
	}
	/**
	 * Sets the shared toolbar title each time this screen becomes active.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("CONTACT US");
	}
}
