/*
 * Runs a screen with a navigation drawer of fifteen menu rows beside one content frame whose
 * fragment is swapped as the user navigates. onCreate chooses the first screen from the launching
 * intent, and both menu clicks and the intent's section index go through displayView, which titles
 * the toolbar, highlights the row through imageSelector and passes the fragment to
 * onFragmentChange. The three fragment-change methods clear the back stack, push onto it, or add
 * on top of it, and a shared back-stack listener flips the toolbar icon between drawer and back
 * arrow. onOptionsItemSelected and onKeyUp use the same back-stack count to pop, open the drawer
 * or finish.
 */
package com.belneno.oberon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.fragments.ActivityDiningTab;
import com.belneno.fragments.ActivityEventDetail;
import com.belneno.fragments.ActivityFunTab;
import com.belneno.fragments.ActivityImageGallery;
import com.belneno.fragments.ActivityNewsDetail;
import com.belneno.fragments.ActivityShopDetail;
import com.belneno.fragments.ActivityVideoGallery;
import com.belneno.fragments.FragmentAboutOberon;
import com.belneno.fragments.FragmentBrands;
import com.belneno.fragments.FragmentContactUs;
import com.belneno.fragments.FragmentEvents;
import com.belneno.fragments.FragmentFavorites;
import com.belneno.fragments.FragmentGallery;
import com.belneno.fragments.FragmentMovies;
import com.belneno.fragments.FragmentNews;
import com.belneno.fragments.FragmentOffers;
import com.belneno.fragments.FragmentServices;
import com.belneno.fragments.FragmentShoppingList;
import com.belneno.fragments.MainFragmentShopDetail;
import com.belneno.fragments.ShoppingListTabFragment;
import com.belneno.utils.CommonClass;
import com.belneno.utils.OnFragmentChangeListener;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for every drawer row, so onClick maps row ids to section indices.
 * It is also the OnFragmentChangeListener, whose three methods commit the fragment transactions
 * into the content frame.
 */
public class SubCategory extends ActionBarActivity implements View.OnClickListener,OnFragmentChangeListener{

	/**
	 * Looked up once in onCreate; onOptionsItemSelected, onClick and onKeyUp all open or close it,
	 * so onCreate must have run before any of them.
	 */
	DrawerLayout drawerLayout;
	/**
	 * Most recent section fragment built by displayView. It starts null, and the null check there
	 * logs an error instead of committing when no case has assigned it.
	 */
	Fragment fragment=null;
	/**
	 * Toolbar title view, fetched again on every displayView call before its text is set.
	 */
	TextView actionBarText;
	/**
	 * Drawer row containers. onCreate finds them to attach click listeners, and imageSelector
	 * finds them again to set their backgrounds.
	 */
	LinearLayout menuHome,menuAbout,menuOffers,menuEvents,menuNews,menuMovies,
	menuShopping,menuDining,menuFun,menuBrands,menuFavorite,menuGallery,menuServices,
	menuShoppingList,menuContactUs;
	/**
	 * One shared listener instance, registered by each fragment-change method. After every
	 * back-stack change it refreshes the toolbar's home icon from the current entry count.
	 */
	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                public void onBackStackChanged() {

                    setActionBarArrowDependingOnFragmentsBackStack();
                }
            };
    
	/**
	 * Row labels, assigned only inside imageSelector, which looks them up on every call and
	 * switches their text color between the unselected and selected color resources.
	 */
	TextView menuHomeText,menuAboutText,menuOffersText,menuEventsText,menuNewsText,menuMoviesText,
	menuShoppingText,menuDiningText,menuFunText,menuBrandsText,menuFavoriteText,menuGalleryText,
	menuServicesText,menuShoppingListText,menuContactUsText;

	/**
	 * Row icons. imageSelector gives each one its plain drawable, then gives the chosen row its
	 * click variant.
	 */
	ImageView menuHomeIcon,menuAboutIcon,menuOffersIcon,menuEventsIcon,menuNewsIcon,menuMoviesIcon,
	menuShoppingIcon,menuDiningIcon,menuFunIcon,menuBrandsIcon,menuFavoriteIcon,menuGalleryIcon,
	menuServicesIcon,menuShoppingListIcon,menuContactUsIcon;


	/**
	 * Row arrows, toggled by imageSelector between the arrow and arrow_click drawables.
	 */
	ImageView menuHomeArrow,menuAboutArrow,menuOffersArrow,menuEventsArrow,menuNewsArrow,menuMoviesArrow,
	menuShoppingArrow,menuDiningArrow,menuFunArrow,menuBrandsArrow,menuFavoriteArrow,menuGalleryArrow,
	menuServicesArrow,menuShoppingListArrow,menuContactUsArrow;

	/**
	 * Builds the toolbar and drawer, sizes the menu panel, fills the footer, shows the first
	 * screen from the intent extras, and only then attaches the row listeners. The first screen
	 * can be shown before the row fields are assigned because displayView and imageSelector fetch
	 * their views themselves.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_category);
		// The toolbar becomes the support action bar, so the getSupportActionBar calls below
		// configure this toolbar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		drawerLayout=(DrawerLayout) findViewById(R.id.my_drawer_layout);
		// The status bar area behind the drawer and the toolbar get the same parsed color, so they
		// match.
		drawerLayout.setStatusBarBackgroundColor(Color.parseColor("#1888D0"));
		toolbar.setBackgroundColor(Color.parseColor("#1888D0"));
		//dynamic menu width 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Reads the current screen width in pixels to size the drawer panel.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;		
		LinearLayout menu_layout = (LinearLayout) findViewById(R.id.layoutmenu);		
		// The panel takes the screen width divided by 1.4, about 71 percent. For a 1080-pixel
		// screen that is 771.43, which the int cast truncates to 771.
		double nav_menu_param = width/1.4;
		// Writing into the existing LayoutParams takes effect because this runs before the first
		// layout pass of the view.
		menu_layout.getLayoutParams().width = (int) nav_menu_param;

		// Drawer callbacks: any drawer state change hides the soft keyboard, and closing the
		// drawer scrolls the menu's parallax scroll view back to the top, so the drawer reopens at
		// its first row.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
				CommonClass.hideKeyboard(SubCategory.this);				
			}
			@Override
			public void onDrawerSlide(View arg0, float arg1) {

			}
			@Override
			public void onDrawerOpened(View arg0) {

			}
			@Override
			public void onDrawerClosed(View arg0) {
				ParallaxScrollView myScr=(ParallaxScrollView) findViewById(R.id.menu_scrollview);
				myScr.smoothScrollTo(0, 0); 
			}
		});

		// The home button starts as the drawer icon;
		// setActionBarArrowDependingOnFragmentsBackStack swaps it for a back arrow while the back
		// stack is non-empty. The built-in title is blanked because the visible title is the
		// separate toolbar_title view that displayView sets.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_icon);
		getSupportActionBar().setTitle("");

		TextView textvie_footer = (TextView) findViewById(R.id.textViewCopyRight);
		SimpleDateFormat ysdf = new SimpleDateFormat("yyyy");
		Date date = new Date();
		CharSequence formattedDate= Html.fromHtml("\u00a9 " + ysdf.format(date) + ". <b>Oberon Mall</b>");
		textvie_footer.setText(formattedDate);		

		Intent intent = getIntent();
		// When the "id" extra is absent it defaults to 0, the Home position, and displayView(0)
		// finishes this activity.
		int clickedfrom = intent.getIntExtra("id", 0);
		// A "push" extra opens one detail screen directly, chosen by a substring match on
		// "category". Branches are tested in this order and the first match wins, so a category
		// containing two keys goes to the earlier one. The "push" int is passed on as the "PUSH"
		// argument, or -1 if the extra is not an int. "news" opens the news detail. "movies" and
		// "offers" open their list screens instead. Any other category shows nothing.
		if (intent.hasExtra("push")){

			// A push intent must also carry a "category" string, because the substring checks
			// below call contains on it directly.
			String category = intent.getStringExtra("category");

			// The dining, shops and fun branches differ only in fragment class and FROM tag.
			// Dining uses MainFragmentShopDetail with DINING, shops uses ActivityShopDetail with
			// SHOPPING, and fun uses ActivityShopDetail with FUN.
			if(category.contains("dining")){
				int pushId = intent.getIntExtra("push", -1);				

				Fragment f = new MainFragmentShopDetail();
				Bundle b=new Bundle();
				b.putInt("PUSH", pushId);
				b.putString("FROM", "DINING");
				f.setArguments(b);
				// onFragmentChange clears the back stack, so the pushed detail becomes the root
				// screen, and Back from it finishes the activity through onKeyUp. No title or row
				// highlight is set on this path, since only displayView does that.
				onFragmentChange(f);
			}
			else if(category.contains("events"))
			{
				int pushId = intent.getIntExtra("push", -1);

				Fragment f = new ActivityEventDetail();
				Bundle b=new Bundle();
				b.putInt("PUSH", pushId);
				f.setArguments(b);
				onFragmentChange(f);
			}
			else if(category.contains("news"))
			{
				int pushId = intent.getIntExtra("push", -1);

				Fragment f = new ActivityNewsDetail();
				Bundle b=new Bundle();
				b.putInt("PUSH", pushId);
				f.setArguments(b);
				onFragmentChange(f);
			}
			else if(category.contains("shops")){
				int pushId = intent.getIntExtra("push", -1);

				Fragment f = new ActivityShopDetail();
				Bundle b=new Bundle();
				b.putInt("PUSH", pushId);
				b.putString("FROM", "SHOPPING");
				f.setArguments(b);
				onFragmentChange(f);

			}
			else if(category.contains("fun")){
				int pushId = intent.getIntExtra("push", -1);

				Fragment f = new ActivityShopDetail();
				Bundle b=new Bundle();
				b.putInt("PUSH", pushId);
				b.putString("FROM", "FUN");
				f.setArguments(b);
				onFragmentChange(f);

			}
			else if(category.contains("video_gallery")){
				int pushId = intent.getIntExtra("push", -1);

				Fragment f = new ActivityVideoGallery();
				Bundle b=new Bundle();
				b.putInt("PUSH", pushId);
				b.putString("FROM", "BRANDS");
				f.setArguments(b);
				onFragmentChange(f);

			}
			else if(category.contains("image_gallery")){
				int pushId = intent.getIntExtra("push", -1);

				Fragment f = new ActivityImageGallery();
				Bundle b=new Bundle();
				b.putInt("PUSH", pushId);
				f.setArguments(b);
				onFragmentChange(f);

			}
			else if(category.contains("movies")){
				// Movies and offers reuse the drawer path by index, so they get the title and row
				// highlight that the pushed detail screens do not.
				displayView(5);
			}
			else if(category.contains("offers")){
				displayView(2);
			}

		} else {
			// The chain is equivalent to displayView(clickedfrom) for indices 0 to 14. Any other
			// value shows no screen and highlights no row, leaving the content frame empty.
			if(clickedfrom == 0){
				displayView(0);
			}
			else if(clickedfrom == 1){
				displayView(1);
			}
			else if(clickedfrom == 2){
				displayView(2);
			}
			else if(clickedfrom == 3){
				displayView(3);
			}
			else if(clickedfrom == 4){
				displayView(4);
			}
			else if(clickedfrom == 5){
				displayView(5);
			}
			else if(clickedfrom == 6){
				displayView(6);
			}
			else if(clickedfrom == 7){
				displayView(7);
			}
			else if(clickedfrom == 8){
				displayView(8);
			}
			else if(clickedfrom == 9){
				displayView(9);
			}
			else if(clickedfrom == 10){
				displayView(10);
			}
			else if(clickedfrom == 11){
				displayView(11);
			}
			else if(clickedfrom == 12){
				displayView(12);
			}
			else if(clickedfrom == 13){
				displayView(13);
			}
			else if(clickedfrom == 14){
				displayView(14);
			}
		}
		
		
		// Listeners are attached after the first screen is chosen. For "id" 0 the activity has
		// already called finish, but finish does not return early, so this code still runs to the
		// end of onCreate.
		menuShopping=(LinearLayout) findViewById(R.id.menuShopping);
		menuDining=(LinearLayout) findViewById(R.id.menuDining);
		menuFun=(LinearLayout) findViewById(R.id.menuFun);
		menuOffers=(LinearLayout) findViewById(R.id.menuOffers);
		menuMovies=(LinearLayout) findViewById(R.id.menuMovies);
		menuEvents=(LinearLayout) findViewById(R.id.menuEvents);
		menuNews=(LinearLayout) findViewById(R.id.menuNews);
		menuServices=(LinearLayout) findViewById(R.id.menuServices);
		menuShoppingList=(LinearLayout) findViewById(R.id.menuShoppingList);
		menuFavorite=(LinearLayout) findViewById(R.id.menuFavorite);
		menuAbout=(LinearLayout) findViewById(R.id.menuAboutOberon);		
		menuGallery=(LinearLayout) findViewById(R.id.menuGallery);
		menuContactUs=(LinearLayout) findViewById(R.id.menuContactUs);
		menuBrands=(LinearLayout) findViewById(R.id.menuBrands);
		menuHome=(LinearLayout) findViewById(R.id.menuHome);
		
		//setting listeners
		menuShopping.setOnClickListener(this);
		menuDining.setOnClickListener(this);
		menuFun.setOnClickListener(this);
		menuOffers.setOnClickListener(this);
		menuMovies.setOnClickListener(this);
		menuEvents.setOnClickListener(this);
		menuNews.setOnClickListener(this);
		menuServices.setOnClickListener(this);
		menuShoppingList.setOnClickListener(this);
		menuFavorite.setOnClickListener(this);
		menuAbout.setOnClickListener(this);		
		menuGallery.setOnClickListener(this);
		menuContactUs.setOnClickListener(this);
		menuBrands.setOnClickListener(this);
		menuHome.setOnClickListener(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button works both as back and as a drawer toggle. With back-stack
		// entries it pops one, matching the back arrow shown then; otherwise it opens the drawer.
		// Other items go to the superclass, and its result is returned.
		boolean rtFlag = true;
		switch (item.getItemId()) {
		case android.R.id.home:						
			if (getSupportFragmentManager().getBackStackEntryCount() > 0){				
				getSupportFragmentManager().popBackStack();
			}else{
				drawerLayout.openDrawer(Gravity.START);
			}
			break;
		default:
			rtFlag = super.onOptionsItemSelected(item);
			break;
		}		
		return rtFlag;
	}

	/**
	 * Maps a section index to a title, a highlighted row and a new fragment instance. onCreate's
	 * "id" extra and onClick use the same indices, so the three must stay in step. Position 0 sets
	 * the Home title and highlight, then finishes the activity instead of building a fragment.
	 */
	private void displayView(int position) {	
		actionBarText=(TextView) findViewById(R.id.toolbar_title);

		switch (position) {
		case 0:
			actionBarText.setText("HOME");
			imageSelector(0);
			// finish does not leave this method; execution continues to the null check below.
			finish();
			break;
		case 1:
			actionBarText.setText("ABOUT OBERON");
			imageSelector(1);
			fragment = new FragmentAboutOberon();
			break;
		case 2:
			actionBarText.setText("OFFERS");
			imageSelector(2);
			fragment = new FragmentOffers();
			break;
		case 3:
			actionBarText.setText("EVENTS");
			imageSelector(3);
			fragment = new FragmentEvents();
			break;
		case 4:
			actionBarText.setText("NEWS");
			imageSelector(4);
			fragment = new FragmentNews();
			break;
		case 5:
			actionBarText.setText("MOVIES");
			imageSelector(5);
			fragment = new FragmentMovies();
			break;
		case 6:
			actionBarText.setText("SHOPPING");
			imageSelector(6);
			fragment = new ShoppingListTabFragment();
			break;
		case 7:
			actionBarText.setText("DINING");
			imageSelector(7);
			fragment = new ActivityDiningTab();
			break;
		case 8:
			actionBarText.setText("FUN");
			imageSelector(8);
			fragment = new ActivityFunTab();
			break;
		case 9:
			actionBarText.setText("BRANDS");
			imageSelector(9);
			fragment = new FragmentBrands();
			break;
		case 10:
			actionBarText.setText("FAVORITES");
			imageSelector(10);
			fragment = new FragmentFavorites();
			break;
		case 11:
			actionBarText.setText("GALLERY");
			imageSelector(11);
			fragment = new FragmentGallery();
			break;
		case 12:
			actionBarText.setText("SERVICES");
			imageSelector(12);
			fragment = new FragmentServices();
			break;
		case 13:
			actionBarText.setText("SHOPPING LIST");
			imageSelector(13);
			fragment = new FragmentShoppingList();
			break;
		case 14:
			actionBarText.setText("CONTACT US");
			imageSelector(14);
			fragment = new FragmentContactUs();
			break;
		default:
			break;
		}


		// Every section goes through onFragmentChange, so section screens are roots with an empty
		// back stack. Choosing the section that is already visible commits nothing, because the
		// new instance has the same class name.
		if (fragment != null)
		{
			onFragmentChange(fragment);
		}
		else
		{
			Log.e("MainActivity", "Error in creating fragment");
		}

	}
	/**
	 * Resets all fifteen rows to the unselected look, then gives the row for which its clicked
	 * icon, selected text color, clicked arrow and highlight background. Indices follow
	 * displayView; a value outside 0 to 14 leaves every row unselected.
	 */
	@SuppressLint("ResourceAsColor")
	private void imageSelector(int which)
	{
		// All views are fetched again on every call, so this works even when it is called before
		// onCreate assigns the row fields.
		menuShopping=(LinearLayout) findViewById(R.id.menuShopping);
		menuDining=(LinearLayout) findViewById(R.id.menuDining);
		menuFun=(LinearLayout) findViewById(R.id.menuFun);
		menuOffers=(LinearLayout) findViewById(R.id.menuOffers);
		menuMovies=(LinearLayout) findViewById(R.id.menuMovies);
		menuEvents=(LinearLayout) findViewById(R.id.menuEvents);
		menuNews=(LinearLayout) findViewById(R.id.menuNews);
		menuServices=(LinearLayout) findViewById(R.id.menuServices);
		menuShoppingList=(LinearLayout) findViewById(R.id.menuShoppingList);
		menuFavorite=(LinearLayout) findViewById(R.id.menuFavorite);
		menuAbout=(LinearLayout) findViewById(R.id.menuAboutOberon);		
		menuGallery=(LinearLayout) findViewById(R.id.menuGallery);
		menuContactUs=(LinearLayout) findViewById(R.id.menuContactUs);
		menuBrands=(LinearLayout) findViewById(R.id.menuBrands);
		menuHome=(LinearLayout) findViewById(R.id.menuHome);		

		//Setting icons
		menuShoppingIcon=(ImageView) findViewById(R.id.imageViewMenuShopping);
		menuDiningIcon=(ImageView) findViewById(R.id.imageViewMenuDining);
		menuFunIcon=(ImageView) findViewById(R.id.imageViewMenuFun);
		menuOffersIcon=(ImageView) findViewById(R.id.imageViewMenuOffers);
		menuMoviesIcon=(ImageView) findViewById(R.id.imageViewMenuMovies);
		menuEventsIcon=(ImageView) findViewById(R.id.imageViewMenuEvents);
		menuNewsIcon=(ImageView) findViewById(R.id.imageViewMenuNews);
		menuServicesIcon=(ImageView) findViewById(R.id.imageViewMenuServices);
		menuShoppingListIcon=(ImageView) findViewById(R.id.imageViewMenuShoppingList);
		menuFavoriteIcon=(ImageView) findViewById(R.id.imageViewMenuFavorite);
		menuAboutIcon=(ImageView) findViewById(R.id.imageViewMenuAboutOberon);		
		menuGalleryIcon=(ImageView) findViewById(R.id.imageViewMenuGallery);
		menuContactUsIcon=(ImageView) findViewById(R.id.imageViewMenuContactUs);
		menuBrandsIcon=(ImageView) findViewById(R.id.imageViewMenuBrands);
		menuHomeIcon=(ImageView) findViewById(R.id.imageViewMenuHome);

		//Setting Text
		menuShoppingText=(TextView) findViewById(R.id.textViewMenuShopping);
		menuDiningText=(TextView) findViewById(R.id.textViewMenuDining);
		menuFunText=(TextView) findViewById(R.id.textViewMenuFun);
		menuOffersText=(TextView) findViewById(R.id.textViewMenuOffers);
		menuMoviesText=(TextView) findViewById(R.id.textViewMenuMovies);
		menuEventsText=(TextView) findViewById(R.id.textViewMenuEvents);
		menuNewsText=(TextView) findViewById(R.id.textViewMenuNews);
		menuServicesText=(TextView) findViewById(R.id.textViewMenuServices);
		menuShoppingListText=(TextView) findViewById(R.id.textViewMenuShoppingList);
		menuFavoriteText=(TextView) findViewById(R.id.textViewMenuFavorite);
		menuAboutText=(TextView) findViewById(R.id.textViewMenuAboutOberon);		
		menuGalleryText=(TextView) findViewById(R.id.textViewMenuGallery);
		menuContactUsText=(TextView) findViewById(R.id.textViewMenuContactUs);
		menuBrandsText=(TextView) findViewById(R.id.textViewMenuBrands);
		menuHomeText=(TextView) findViewById(R.id.textViewMenuHome);

		//Setting arrows
		menuShoppingArrow=(ImageView) findViewById(R.id.imageViewMenuShoppingArrow);
		menuDiningArrow=(ImageView) findViewById(R.id.imageViewMenuDiningArrow);
		menuFunArrow=(ImageView) findViewById(R.id.imageViewMenuFunArrow);
		menuOffersArrow=(ImageView) findViewById(R.id.imageViewMenuOffersArrow);
		menuMoviesArrow=(ImageView) findViewById(R.id.imageViewMenuMoviesArrow);
		menuEventsArrow=(ImageView) findViewById(R.id.imageViewMenuEventsArrow);
		menuNewsArrow=(ImageView) findViewById(R.id.imageViewMenuNewsArrow);
		menuServicesArrow=(ImageView) findViewById(R.id.imageViewMenuServicesArrow);
		menuShoppingListArrow=(ImageView) findViewById(R.id.imageViewMenuShoppingListArrow);
		menuFavoriteArrow=(ImageView) findViewById(R.id.imageViewMenuFavoriteArrow);
		menuAboutArrow=(ImageView) findViewById(R.id.imageViewMenuAboutOberonArrow);		
		menuGalleryArrow=(ImageView) findViewById(R.id.imageViewMenuGalleryArrow);
		menuContactUsArrow=(ImageView) findViewById(R.id.imageViewMenuContactUsArrow);
		menuBrandsArrow=(ImageView) findViewById(R.id.imageViewMenuBrandsArrow);
		menuHomeArrow=(ImageView) findViewById(R.id.imageViewMenuHomeArrow);

		//unselected
		menuShoppingIcon.setImageResource(R.drawable.shop_icon_menu);
		// Unselected rows use a flat color background, while the selected row below uses a
		// drawable resource instead.
		menuShoppingText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuShoppingArrow.setImageResource(R.drawable.arrow);
		menuShopping.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuDiningIcon.setImageResource(R.drawable.dining_icon_menu);
		menuDiningText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuDiningArrow.setImageResource(R.drawable.arrow);
		menuDining.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuFunIcon.setImageResource(R.drawable.fun_icon_menu);
		menuFunText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuFunArrow.setImageResource(R.drawable.arrow);
		menuFun.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuOffersIcon.setImageResource(R.drawable.offer_icon_menu);
		menuOffersText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuOffersArrow.setImageResource(R.drawable.arrow);
		menuOffers.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuMoviesIcon.setImageResource(R.drawable.movies_icon_menu);
		menuMoviesText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuMoviesArrow.setImageResource(R.drawable.arrow);
		menuMovies.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuEventsIcon.setImageResource(R.drawable.events_icon_menu);
		menuEventsText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuEventsArrow.setImageResource(R.drawable.arrow);
		menuEvents.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuNewsIcon.setImageResource(R.drawable.news_icon_menu);
		menuNewsText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuNewsArrow.setImageResource(R.drawable.arrow);
		menuNews.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuServicesIcon.setImageResource(R.drawable.service_icon_menu);
		menuServicesText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuServicesArrow.setImageResource(R.drawable.arrow);
		menuServices.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuShoppingListIcon.setImageResource(R.drawable.shoplist_icon_menu);
		menuShoppingListText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuShoppingListArrow.setImageResource(R.drawable.arrow);
		menuShoppingList.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuFavoriteIcon.setImageResource(R.drawable.favorite_icon_menu);
		menuFavoriteText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuFavoriteArrow.setImageResource(R.drawable.arrow);
		menuFavorite.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuAboutIcon.setImageResource(R.drawable.aboutoberon_icon_menu);
		menuAboutText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuAboutArrow.setImageResource(R.drawable.arrow);
		menuAbout.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuGalleryIcon.setImageResource(R.drawable.gallery_icon_menu);
		menuGalleryText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuGalleryArrow.setImageResource(R.drawable.arrow);
		menuGallery.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuContactUsIcon.setImageResource(R.drawable.contact_icon_menu);
		menuContactUsText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuContactUsArrow.setImageResource(R.drawable.arrow);
		menuContactUs.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuBrandsIcon.setImageResource(R.drawable.brands_icon_menu);
		menuBrandsText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuBrandsArrow.setImageResource(R.drawable.arrow);
		menuBrands.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		menuHomeIcon.setImageResource(R.drawable.home);
		menuHomeText.setTextColor(getResources().getColor(R.color.menu_txt_unselected_color));
		menuHomeArrow.setImageResource(R.drawable.arrow);
		menuHome.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

		//Selected
		if(which==0){
			menuHomeIcon.setImageResource(R.drawable.home_white);
			menuHomeText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuHomeArrow.setImageResource(R.drawable.arrow_click);
			menuHome.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==1){
			menuAboutIcon.setImageResource(R.drawable.aboutoberon_icon_click_menu);
			menuAboutText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuAboutArrow.setImageResource(R.drawable.arrow_click);
			menuAbout.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==2){
			menuOffersIcon.setImageResource(R.drawable.offer_icon_click_menu);
			menuOffersText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuOffersArrow.setImageResource(R.drawable.arrow_click);
			menuOffers.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==3){
			menuEventsIcon.setImageResource(R.drawable.events_icon_click_menu);
			menuEventsText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuEventsArrow.setImageResource(R.drawable.arrow_click);
			menuEvents.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==4){
			menuNewsIcon.setImageResource(R.drawable.news_icon_click_menu);
			menuNewsText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuNewsArrow.setImageResource(R.drawable.arrow_click);
			menuNews.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==5){
			menuMoviesIcon.setImageResource(R.drawable.movies_icon_click_menu);
			menuMoviesText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuMoviesArrow.setImageResource(R.drawable.arrow_click);
			menuMovies.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==6){
			menuShoppingIcon.setImageResource(R.drawable.shop_icon_click_menu);
			menuShoppingText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuShoppingArrow.setImageResource(R.drawable.arrow_click);
			menuShopping.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==7){
			menuDiningIcon.setImageResource(R.drawable.dining_icon_click_menu);
			menuDiningText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuDiningArrow.setImageResource(R.drawable.arrow_click);
			menuDining.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==8){
			menuFunIcon.setImageResource(R.drawable.fun_icon_click_menu);
			menuFunText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuFunArrow.setImageResource(R.drawable.arrow_click);
			menuFun.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==9){
			menuBrandsIcon.setImageResource(R.drawable.brands_icon_click_menu);
			menuBrandsText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuBrandsArrow.setImageResource(R.drawable.arrow_click);
			menuBrands.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==10){
			menuFavoriteIcon.setImageResource(R.drawable.favorite_icon_click_menu);
			menuFavoriteText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuFavoriteArrow.setImageResource(R.drawable.arrow_click);
			menuFavorite.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==11){
			menuGalleryIcon.setImageResource(R.drawable.gallery_icon_click_menu);
			menuGalleryText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuGalleryArrow.setImageResource(R.drawable.arrow_click);
			menuGallery.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==12){
			menuServicesIcon.setImageResource(R.drawable.service_icon_click_menu);
			menuServicesText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuServicesArrow.setImageResource(R.drawable.arrow_click);
			menuServices.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==13){
			menuShoppingListIcon.setImageResource(R.drawable.shoplist_icon_click_menu);
			menuShoppingListText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuShoppingListArrow.setImageResource(R.drawable.arrow_click);
			menuShoppingList.setBackgroundResource(R.drawable.click_bg_menu);
		}
		else if(which==14){
			menuContactUsIcon.setImageResource(R.drawable.contact_icon_click_menu);
			menuContactUsText.setTextColor(getResources().getColor(R.color.menu_txt_selected_color));
			menuContactUsArrow.setImageResource(R.drawable.arrow_click);
			menuContactUs.setBackgroundResource(R.drawable.click_bg_menu);
		}

	}


	@Override
	public void onClick(View v) {
		// The close is posted to the main thread with a 200 ms delay through a Handler created
		// here. Because it is posted, it runs only after the switch below has already called
		// displayView.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				drawerLayout.closeDrawers();
			}
		}, 200);

		
		
		// Row ids map to the same indices that imageSelector highlights and displayView builds.
		// Home leads to displayView(0), which finishes the activity. Ids of any other views fall
		// to the default, so only the delayed drawer close happens.
		switch (v.getId()) {
		case R.id.menuHome:
			displayView(0);		
			break;

		case R.id.menuAboutOberon:
			displayView(1);
			break;

		case R.id.menuOffers:
			displayView(2);	
			break;

		case R.id.menuEvents:
			displayView(3);
			break;

		case R.id.menuNews:
			displayView(4);	
			break;

		case R.id.menuMovies:
			displayView(5);
			break;

		case R.id.menuShopping:
			displayView(6);		
			break;

		case R.id.menuDining:
			displayView(7);
			break;

		case R.id.menuFun:
			displayView(8);
			break;

		case R.id.menuBrands:
			displayView(9);
			break;

		case R.id.menuFavorite:
			displayView(10);
			break;

		case R.id.menuGallery:
			displayView(11);
			break;

		case R.id.menuServices:
			displayView(12);
			break;

		case R.id.menuShoppingList:
			displayView(13);
			break;

		case R.id.menuContactUs:
			displayView(14);
			break;

		default:
			break;
		}
	}


	@Override
	protected void onPause() {
		// Hides the soft keyboard whenever the screen leaves or returns to the foreground, as the
		// drawer callback does whenever the drawer changes state.
		super.onPause();
		CommonClass.hideKeyboard(SubCategory.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonClass.hideKeyboard(SubCategory.this);		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open drawer and consumes the event. With the drawer closed and an
		// empty back stack it finishes the activity. In every case except the open drawer, the
		// event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(drawerLayout.isDrawerOpen(Gravity.START)){
				drawerLayout.closeDrawers();  
				return true;
			}
			else
			{
				if (getSupportFragmentManager().getBackStackEntryCount() <= 0){
					finish();
				}
			}

		}
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Shows F as a new root screen. If the visible fragment has the same class name, compared
	 * ignoring case, nothing happens, so a screen is never reloaded onto itself. Otherwise the
	 * back stack is popped completely, since POP_BACK_STACK_INCLUSIVE with a null name removes
	 * every entry. F then replaces the content without a back-stack entry.
	 */
	@Override
	public void onFragmentChange(Fragment F) {
		Fragment vfragment = getVisibleFragment();
		if(vfragment!=null)
		{
			if (!vfragment.getClass().getName().equalsIgnoreCase(F.getClass().getName())) {
				if (getSupportFragmentManager() != null) {
					FragmentManager fm = getSupportFragmentManager();			
					// The listener is registered before the pop, so the pop's back-stack change
					// also resets the toolbar icon to the drawer icon.
					fm.addOnBackStackChangedListener(mOnBackStackChangedListener);	
					fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					fm.beginTransaction().replace(R.id.frame_container, F).commit();
				}
			}
		}
		else
		{
			// With no visible fragment, as when the first screen is shown, the same
			// clear-and-replace runs without the class check.
			if (getSupportFragmentManager() != null) {
				FragmentManager fm = getSupportFragmentManager();				
				fm.addOnBackStackChangedListener(mOnBackStackChangedListener);	
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fm.beginTransaction().replace(R.id.frame_container, F).commit();
			}
		}

	}

	/**
	 * Returns the first non-null fragment in the manager's list that reports isVisible. It returns
	 * null when the list is null or no fragment is visible.
	 */
	public Fragment getVisibleFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if(fragments != null){
			for(Fragment fragment : fragments){
				if(fragment != null && fragment.isVisible())
					return fragment;
			}
		}
		return null;
	}


	/**
	 * Opens F on top of the current screen as a back-stack entry. The same class-name check
	 * applies first. F then replaces the content with slide animations, and the transaction is
	 * saved under the name "tag0", so Back or the toolbar arrow pops it and restores the previous
	 * screen with the reverse animations.
	 */
	@Override
	public void onFragmentChangeWithBack(Fragment F) {
		Fragment vfragment = getVisibleFragment();
		if(vfragment!=null)
		{
			if (!vfragment.getClass().getName().equalsIgnoreCase(F.getClass().getName())) {
				if (getSupportFragmentManager() != null) {
					FragmentManager fm = getSupportFragmentManager();			
					fm.addOnBackStackChangedListener(mOnBackStackChangedListener);		            
					// The four animations are, in order, enter, exit, pop-enter and pop-exit:
					// right_to_left for moving forward and left_to_right for popping back.
					fm.beginTransaction().setCustomAnimations(R.anim.right_to_left1, R.anim.right_to_left2,R.anim.left_to_right1, R.anim.left_to_right2)
					.replace(R.id.frame_container, F).addToBackStack("tag"+0).commit();
				}
			}
		}
		else
		{
			if (getSupportFragmentManager() != null) {
				FragmentManager fm = getSupportFragmentManager();				
				fm.addOnBackStackChangedListener(mOnBackStackChangedListener);	
				fm.beginTransaction().setCustomAnimations(R.anim.right_to_left1, R.anim.right_to_left2,R.anim.left_to_right1, R.anim.left_to_right2)
				.replace(R.id.frame_container, F).addToBackStack("tag"+0).commit();
			}
		}
	}
	/**
	 * Works like onFragmentChangeWithBack but adds F over the current fragment instead of
	 * replacing it. The previous screen's fragment stays in the container underneath until this
	 * entry is popped.
	 */
	@Override
	public void onFragmentChangeWithBackAdd(Fragment F) {
		Fragment vfragment = getVisibleFragment();
		if(vfragment!=null) {
			if (!vfragment.getClass().getName().equalsIgnoreCase(F.getClass().getName())) {
				if (getSupportFragmentManager() != null) {
					FragmentManager fm = getSupportFragmentManager();			
					fm.addOnBackStackChangedListener(mOnBackStackChangedListener);		            
					fm.beginTransaction().setCustomAnimations(R.anim.right_to_left1, R.anim.right_to_left2,R.anim.left_to_right1, R.anim.left_to_right2)
					.add(R.id.frame_container, F).addToBackStack("tag"+0)
					.commit();
				}
			}
		}
		else
		{
			if (getSupportFragmentManager() != null) {
				FragmentManager fm = getSupportFragmentManager();				
				fm.addOnBackStackChangedListener(mOnBackStackChangedListener);	
				fm.beginTransaction().setCustomAnimations(R.anim.right_to_left1, R.anim.right_to_left2,R.anim.left_to_right1, R.anim.left_to_right2)
				.add(R.id.frame_container, F).addToBackStack("tag"+0)
				.commit();
			}
		}
	}


	/**
	 * The shared listener calls this after each back-stack change. Zero entries shows the drawer
	 * icon, and one or more shows the white back arrow. This matches onOptionsItemSelected, which
	 * opens the drawer at zero entries and pops otherwise.
	 */
	private void setActionBarArrowDependingOnFragmentsBackStack(){
		int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
		if(backStackEntryCount <= 0){
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_icon);
		}else{
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
		}
	}
	/**
	 * Returns the fragment the manager currently holds in the content frame, or null when there is
	 * none. Unlike getVisibleFragment, it does not check visibility.
	 */
	private Fragment getFragment(){
		Fragment fragment = getSupportFragmentManager().
				findFragmentById(R.id.frame_container);
		return fragment;
	}
}
