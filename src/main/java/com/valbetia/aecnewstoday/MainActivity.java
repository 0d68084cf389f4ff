package com.valbetia.aecnewstoday;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.valbetia.aecnewstoday.adapters.ExpandableListAdapter;
import com.valbetia.aecnewstoday.adapters.TabsPagerAdapter;
import com.valbetia.aecnewstoday.database.DBUtility;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.aecnewstoday.fragment.FragmentAbout;
import com.valbetia.aecnewstoday.fragment.FragmentContactUs;
import com.valbetia.aecnewstoday.fragment.FragmentSetting;
import com.valbetia.aecnewstoday.model.CountryModel;
import com.valbetia.aecnewstoday.pushmessages.MessageList;
import com.valbetia.aecnewstoday.utils.AutoStartPermissionHelper;
import com.valbetia.aecnewstoday.utils.BadgeDrawable;
import com.valbetia.aecnewstoday.utils.Search;
import com.valbetia.aecnewstoday.utils.Utility;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Main screen. It has a toolbar with a navigation drawer, category tabs in a ViewPager inside
 * coordinatorLayout, and a container frame for fragments opened from the drawer. setTabLayout and
 * setFragment each show one of the two and hide the other.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
	private List<String> hasChild = new ArrayList<>();
	private HashMap<String, List<CountryModel>> listDataChild;
	private List<String> listDataHeader;
	private List<String> headerList = new ArrayList<>();
	private Toolbar topToolBar;
	private DrawerLayout drawer;
	private SharedPreferences sharedPreferences;
	/**
	 * Refreshes the menu badge whenever a local "newCommunityMessage" broadcast arrives. It is
	 * registered at the end of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mnewCommunityMessageRcvr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateBadges(MainActivity.this);
		}
	};
	/**
	 * Static, which lets the static updateBadges reach it. It stays null until onCreateOptionsMenu
	 * runs, and updateBadges does nothing while it is null.
	 */
	private static Menu menu;
	private CoordinatorLayout coordinatorLayout;
	private FrameLayout container;
	private static TabLayout tabLayout;
	private static ViewPager viewPager;
	private int noOfTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getViewById();
		setToolbarWithNavigationDrawer();
		setExpandableListView();
		setFirebaseAnalytics();
		// An "EXIT" extra of 1 finishes the activity, but the rest of onCreate still runs.
		// Otherwise the launcher badge count is reset to 0.
		if (getIntent().getIntExtra("EXIT", 0) == 1) {
			finish();
		} else {
			ShortcutBadger.applyCount(this, 0);
		}
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		coordinatorLayout.setVisibility(View.VISIBLE);
		container = findViewById(R.id.container);
		container.setVisibility(View.GONE);
		AdView adView = findViewById(R.id.ads_view);
		Utility.showBannerAds(adView);
		DBUtility.updateNotification_status(this);
		// Clears every notification this app has posted. A failure here is only logged, so startup
		// continues.
		try {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.cancelAll();
			}
		} catch (Exception e) {
			Log.d("exception", e.toString());
		}
		setSupportActionBar(topToolBar);

		// The title is set after the toolbar becomes the action bar, so it shows in the toolbar.
		setTitle(getResources().getString(R.string.app_name));
		topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
		topToolBar.setTitleTextColor(getColor(R.color.TitleTextColor));
		topToolBar.setTitleMargin(0, 0, 0, 0);
		setDrawer(topToolBar);
		// The tab count comes from the category table. With one or fewer, setTabLayout hides the
		// tab strip.
		noOfTabs = CategoryTableUtitlity.getNumberOfCategories(this);
		setTabLayout(noOfTabs);
		// save flag to avoid calling the same code next time
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true, so the dialog shows only on the first launch. The flag is written
		// whatever the user then chooses.
		if (sharedPreferences.getBoolean("first_auto_start", true)) {
			openAutoStart();
			sharedPreferences.edit().putBoolean("first_auto_start", false).apply();

		}
		// LocalBroadcastManager.getInstance returns one shared instance for any context, so the
		// unregister in onDestroy reaches this registration.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mnewCommunityMessageRcvr,
				new IntentFilter("newCommunityMessage"));

	}

	/**
	 * Offers the device's auto-start settings through AutoStartPermissionHelper. If the helper
	 * reports them unavailable, it shows a toast asking the user to do it manually.
	 */
	private void openAutoStart() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Auto Start Notifications");
		alertDialog.setMessage("This is only for if notifications are not auto start enabled. Do you want to go to settings ?");
		alertDialog.setPositiveButton("Go To", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(MainActivity.this)) {
					AutoStartPermissionHelper.getInstance().getAutoStartPermission(MainActivity.this);
				} else {
					Toast.makeText(MainActivity.this, "This device is not supported. Please Auto Start App from settings manually", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	private void getViewById() {
	}

	/**
	 * Logs one SELECT_CONTENT event named "AppOpen" each time onCreate runs.
	 */
	private void setFirebaseAnalytics() {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		params.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AppOpen");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

	}

	private void setExpandableListView() {
		ExpandableListView expListView = findViewById(R.id.lvExp);
		prepareListData();
		ExpandableListAdapter adapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, hasChild, headerList);
		expListView.setAdapter(adapter);
		// Group 2 is "Info", the third header added in prepareListData. This index depends on that
		// order.
		expListView.expandGroup(2);
		View view2 = expListView.getExpandableListAdapter().getGroupView(2, true, expListView, null);
		view2.performClick();
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		int width = point.x;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		// The group indicator sits in the rightmost 180 dp. For example, 1080 px wide at density
		// 3.0 gives diff 540, so the bounds are 540 to 1080.
		final float scale = getResources().getDisplayMetrics().density;
		double diff = 180.0 * scale;
		expListView.setIndicatorBoundsRelative((int) (width - diff), width);


		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {

				// Returning false leaves expand and collapse to the list's default handling.
				return false;

			}
		});
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {

				// Clicks are routed by the visible label text. Each case must match a string from
				// prepareListData exactly. There is no default, so an unmatched label only closes
				// the drawer.
				String label = ((TextView) v.findViewById(R.id.lblListItem)).getText().toString();
				// The slug is the lowercased label with spaces kept, e.g. "Lao-PDR" becomes
				// "lao-pdr" and "South China Sea" becomes "south china sea".
				String slug = label.toLowerCase();

				// Group positions follow prepareListData: 0 is countries, 1 is contact and 2 is
				// info.
				if (groupPosition == 0) {
					openActivityFromMenu(label, slug);
				} else {
					if (groupPosition == 1) {
						switch (label) {
							case "Contact Us":

								setFragment(new FragmentContactUs());
								drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
								drawer.closeDrawer(Gravity.START);
								break;
							case "To Advertise":
								openWebUrlFromMenu("https://news-site.example/about/advertising-content-policy/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Supporters":
								openWebUrlFromMenu("https://news-site.example/supporters/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Website":
								openWebUrlFromMenu("http://news-site.example/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "RSS Feed":
								openWebUrlFromMenu("https://news-site.example/about/rss-feeds/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Subscribe To Email":
								openWebUrlFromMenu("https://news-site.example/about/subscribe-by-email/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Google Plus":
								openWebUrlFromMenu("https://news-site.example/about/rss-feeds/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Twitter":
								openWebUrlFromMenu("https://twitter.com/ExampleNewsSite", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Facebook":
								openWebUrlFromMenu("https://www.facebook.com/examplenewssite/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "LinkedIn":
								openWebUrlFromMenu("https://www.linkedin.com/company/example-news-site/", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "About Us":
								setFragment(new FragmentAbout());
								drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
								break;
							case "Setting":
								setFragment(new FragmentSetting());
								drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
								drawer.closeDrawer(Gravity.START);
								break;
						}

					} else if (groupPosition == 2) {
						switch (label) {
							case "Settings":
								setFragment(new FragmentSetting());
								drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
								drawer.closeDrawer(Gravity.START);
								break;
							case "About Us":
								setFragment(new FragmentAbout());
								drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Employment opportunities":
								openWebUrlFromMenu("https://news-site.example/about/job-vacancies", label);
								drawer.closeDrawer(Gravity.START);
								break;
							case "Share":
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text_for_app) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
								// Create intent to show chooser
								Intent chooser = Intent.createChooser(share, "Share via");

								// The chooser is started from the application context, which is
								// not an activity, so FLAG_ACTIVITY_NEW_TASK is required.
								chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								try {
									getApplicationContext().startActivity(chooser);

								} catch (ActivityNotFoundException e1) {
									e1.printStackTrace();
								}
								break;
							case "Rate Us":
								// The market: scheme needs a store app. Without one,
								// ActivityNotFoundException is caught and a toast is shown.
								Uri uri = Uri.parse("market://details?id=" + getPackageName());
								Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
								try {
									startActivity(gotoPlayStore);

								} catch (ActivityNotFoundException e1) {
									Toast.makeText(MainActivity.this, " unable to find app in play store", Toast.LENGTH_LONG).show();

								}
								break;
						}

					}
				}
				// The drawer closes after every child click. Returning false reports the click as
				// not consumed.
				drawer.closeDrawer(Gravity.START);
				return false;

			}
		});

		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

	}

	private void setToolbarWithNavigationDrawer() {
		topToolBar = findViewById(R.id.toolbar);
		setSupportActionBar(topToolBar);
		drawer = findViewById(R.id.drawer_layout);
	}


	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		// Each header maps to a list holding a single CountryModel, whose title and icon lists run
		// in parallel. The two lists must keep the same length and order, because entry n of one
		// pairs with entry n of the other.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<CountryModel>>();

		// Adding header data
		listDataHeader.add("Stories by country," + android.R.color.transparent);
		listDataHeader.add("Contact," + android.R.color.transparent);
		listDataHeader.add("Info," + android.R.color.transparent);


		// Adding country items
		List<String> country = new ArrayList<String>();
		country.add("Asean");
		country.add("Cambodia");
		country.add("Indonesia");
		country.add("Lao-PDR");
		country.add("Malaysia");
		country.add("Myanmar");
		country.add("Philippines");
		country.add("Singapore");
		country.add("Thailand");
		country.add("Vietnam");
		country.add("GMS");
		country.add("South China Sea");

		List<Integer> imgcountry = new ArrayList<Integer>();
		imgcountry.add(R.drawable.aseanpng);
		imgcountry.add(R.drawable.nav_cambodia);
		imgcountry.add(R.drawable.nav_indonesia);
		imgcountry.add(R.drawable.nav_laos_pdr);
		imgcountry.add(R.drawable.nav_malaysia);
		imgcountry.add(R.drawable.nav_myanmar);
		imgcountry.add(R.drawable.nav_philippines);
		imgcountry.add(R.drawable.nav_singapore);
		imgcountry.add(R.drawable.nav_thailand);
		imgcountry.add(R.drawable.nav_vietnam);
		imgcountry.add(R.drawable.gmspng);
		imgcountry.add(R.drawable.southchinaseapng);

		List<CountryModel> lstcountry = new ArrayList<CountryModel>();
		CountryModel country1 = new CountryModel();
		country1.setTitle(country);
		country1.setIcon(imgcountry);
		lstcountry.add(country1);

		// Adding Contact items
		List<String> contact = new ArrayList<String>();
		contact.add("Contact Us");
		contact.add("To Advertise");
		contact.add("Website");
		contact.add("Twitter");
		contact.add("Facebook");
		contact.add("LinkedIn");
		contact.add("RSS Feed");
		contact.add("Subscribe To Email");

		List<Integer> imgcontact = new ArrayList<Integer>();
		imgcontact.add(R.drawable.ic_contact_us);
		imgcontact.add(R.drawable.ic_ads);
		imgcontact.add(R.drawable.ic_domain);
		imgcontact.add(R.drawable.ic_twitter);
		imgcontact.add(R.drawable.ic_facebook);
		imgcontact.add(R.drawable.ic_linkedin);
		imgcontact.add(R.drawable.ic_rss);
		imgcontact.add(R.drawable.ic_subscribe);
		List<CountryModel> lstcontact = new ArrayList<CountryModel>();
		CountryModel contact1 = new CountryModel();
		contact1.setTitle(contact);
		contact1.setIcon(imgcontact);
		lstcontact.add(contact1);

		// Adding info items
		List<String> info = new ArrayList<String>();
		info.add("Employment opportunities");
		info.add("About Us");
		info.add("Settings");
		info.add("Rate Us");
		info.add("Share");

		List<Integer> imginfo = new ArrayList<Integer>();
		imginfo.add(R.drawable.ic_job_opportunity);
		imginfo.add(R.drawable.about);
		imginfo.add(R.drawable.ic_setting);
		imginfo.add(R.drawable.star);
		imginfo.add(R.drawable.sharing);

		List<CountryModel> lstinfo = new ArrayList<CountryModel>();
		CountryModel info1 = new CountryModel();
		info1.setTitle(info);
		info1.setIcon(imginfo);
		lstinfo.add(info1);

		// Map keys are the full header strings, including the comma suffix. headerList below holds
		// the plain names in the same order.
		listDataChild.put(listDataHeader.get(0), lstcountry); // Header, Child data
		listDataChild.put(listDataHeader.get(1), lstcontact);// Header, Child data
		listDataChild.put(listDataHeader.get(2), lstinfo);// Header, Child data

		headerList = new ArrayList<String>();
		headerList.add("Stories by country");
		headerList.add("Contact");
		headerList.add("Info");

		hasChild = new ArrayList<String>();
		hasChild.add("true");
		hasChild.add("true");
		hasChild.add("true");
		hasChild.add("true");
	}

	/**
	 * Builds a new toggle on every call and unlocks the drawer. onBackPressed calls it to undo the
	 * lock set when a drawer fragment opened.
	 */
	public void setDrawer(Toolbar topToolBar) {
		setTitle(R.string.app_name);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, topToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		toggle.getDrawerArrowDrawable().setColor(getColor(R.color.white));
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		toggle.syncState();
	}

	/**
	 * Shows the tabs and hides the fragment container, then builds a fresh adapter on each call.
	 * The offscreen limit equals the page count, so every page stays alive once created.
	 */
	public void setTabLayout(int noOfTabs) {
		coordinatorLayout.setVisibility(View.VISIBLE);
		container.setVisibility(View.GONE);

		tabLayout = findViewById(R.id.tabs);
		viewPager = findViewById(R.id.viewpager);
		TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);
		if (noOfTabs > 1) {
			// setupWithViewPager is posted to run on a later UI loop pass, after the pager has its
			// adapter.
			tabLayout.post(new Runnable() {
				@Override
				public void run() {
					tabLayout.setupWithViewPager(viewPager);
				}
			});

			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					viewPager.setCurrentItem(tab.getPosition());

				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});
		} else {
			// With zero or one category, the strip is hidden and the pager alone shows the
			// content.
			tabLayout.setVisibility(View.GONE);
		}
	}


	@Override

	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tab_fragment, menu);
		// Storing the menu lets updateBadges reach the message item. The badge is filled in at
		// once from the database.
		this.menu = menu;
		MenuItem searchItem = menu.findItem(R.id.search);
		final MenuItem bookmarkMessages = menu.findItem(R.id.bookmarked_messages);
		final MenuItem newCommunityMessages = menu.findItem(R.id.firstwire_messages);
		updateBadges(this);
		SearchView searchView = (SearchView) searchItem.getActionView();
		EditText searchEditText = searchView.findViewById(R.id.search_src_text);
		searchEditText.setTextColor(Color.WHITE);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
		// Both message items stay visible whether the search view is expanded or collapsed.
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				bookmarkMessages.setVisible(true);
				newCommunityMessages.setVisible(true);
				return true;  // Return true to expand action view
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				bookmarkMessages.setVisible(true);
				newCommunityMessages.setVisible(true);
				return true;  // Return true to collapse action view
			}
		});
		ImageView searchBtn = searchView.findViewById(R.id.search_go_btn);
		searchBtn.setImageResource(R.drawable.menu_search_white);
		ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
		searchClose.setImageResource(R.drawable.menu_search_close);
		TextView searchT = searchView.findViewById(R.id.search_src_text);
		searchT.setTextColor(Color.WHITE);



		return super.onCreateOptionsMenu(menu);
	}




	/**
	 * The url is sent as "Website_address" and the title as "SubleveName". The activity starts
	 * only when a connection is available; otherwise a no-network toast is shown.
	 */
	private void openWebUrlFromMenu(String url, String title) {

		Intent intent = new Intent(MainActivity.this, OpenWebsite.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Website_address", url);
		intent.putExtra("SubleveName", title);
		if (Utility.isConnectingToInternet(this)) {
			startActivity(intent);
		} else {
			Utility.NonetworkToastMessage(this);
		}

	}

	/**
	 * The fragment goes on the back stack so onBackPressed can pop it and restore the tabs.
	 */
	public void setFragment(Fragment fragment) {
		coordinatorLayout.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

	/**
	 * Opens the country post list, passing the label and its lowercased slug. It requires a
	 * connection, like openWebUrlFromMenu.
	 */
	private void openActivityFromMenu(String label, String slug) {

		Intent intent = new Intent(MainActivity.this, CountriesPostsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("categorySlugTitle", label);
		intent.putExtra("categorySlug", slug);
		if (Utility.isConnectingToInternet(this)) {
			startActivity(intent);
		} else {
			Utility.NonetworkToastMessage(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.firstwire_messages:
				Intent intent = new Intent(this, MessageList.class);
				intent.putExtra("FromClass", "MainActivity");
				startActivity(intent);
				return true;
			case R.id.bookmarked_messages:
				Intent i = new Intent(this, BookmarkedMessages.class);
				startActivity(i);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The menu icon must be a LayerDrawable with an ic_badge layer. Any count of 0 or more,
	 * including 0, is drawn on the badge. A negative count removes the launcher badge instead.
	 */
	public static void updateBadges(Context context) {
		if (menu != null) {
			MenuItem newCommunityItem = menu.findItem(R.id.firstwire_messages);
			LayerDrawable iconMsgCounter = (LayerDrawable) newCommunityItem.getIcon();
			int count = DBUtility.QueryDBGetNoOfUnreadMsg(context);
			if (count >= 0) {
				setBadgeCount(context, iconMsgCounter, String.valueOf(count));
			} else {
				try {
					ShortcutBadger.removeCountOrThrow(context);
				} catch (ShortcutBadgeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reuses the BadgeDrawable already in the ic_badge layer, if there is one. mutate() keeps the
	 * change off the drawable state shared with other uses of the same resource.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
		BadgeDrawable badge;
		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);

		if (reuse instanceof BadgeDrawable) {
			badge = (BadgeDrawable) reuse;
		} else {
			badge = new BadgeDrawable(context);
		}
		badge.setCount(count);
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (Utility.isConnectingToInternet(MainActivity.this)) {
			Intent intent = new Intent(MainActivity.this, Search.class);
			intent.putExtra("Query", query);
			startActivity(intent);
		} else {
			Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
		}
		// Returning false lets the SearchView run its own submit handling as well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		return false;
	}


	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. Next it pops a drawer fragment, then restores the tabs
		// and unlocks the drawer. Only with an empty back stack does it reset appOpenCounter to 0
		// and finish.
		sharedPreferences.edit().putBoolean("expandlistviewfirstadapter", false).apply();
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
			setDrawer(topToolBar);
		} else {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				setTabLayout(noOfTabs);
				// The drawer screens install their own toolbars; the main one takes the menu back.
				setSupportActionBar(topToolBar);
				setDrawer(topToolBar);
			} else {
				try {
					getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				sharedPreferences.edit().putInt("appOpenCounter", 0).apply();
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// Paired with activityResumed in onResume.
		AppController.activityPaused();
		super.onPause();

	}

	@Override
	protected void onResume() {
		AppController.activityResumed();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("expandlistviewfirstadapter", false).apply();
		// Nulled after unregistering, so the unregister runs at most once.
		if (mnewCommunityMessageRcvr != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mnewCommunityMessageRcvr);
			mnewCommunityMessageRcvr = null;
		}
	}
}
