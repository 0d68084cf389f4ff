/*
 * Exercises the main screen once the download job has filled the database. It checks tab titles
 * and each tab's post list against the portal fixture, the messages badge, the first-launch
 * auto-start dialog, drawer links to web pages, Share and Rate Us, and a recycled drawer row. The
 * helpers are public static so any test can use them. startMainScreen runs the job and opens the
 * screen from the intent the job starts, and tapDrawer finds an entry by its label. rowTitles,
 * portalTitles and inCategory turn the lists and the fixture into title lists that can be
 * compared.
 */
package com.valbetia.aecnewstoday;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valbetia.aecnewstoday.database.DBHelper;
import com.valbetia.aecnewstoday.utils.DownloadDataFromServer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The main screen, web links, Share and Rate Us; the drawer's routing by label. */
public class MainActivityTest extends AppTestBase {
    /** The category of each tab, in tab order. */
    static final int[] TAB_CATEGORIES = {0, 82, 51, 52, 92, 104, 97, 111};

    @Test
    public void eachTabListsItsStoredPostsNewestFirstUnderItsTitleFromTheCategoryTable() throws Exception {
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        // Renaming category 1 in the table makes the second tab read Regional News, so the
        // assertion below shows tab titles are read from the table.
        db.execSQL("UPDATE WORDPRESS_CATEGORY_TABLE SET CATEGORY_NAME = 'Regional News' WHERE ID = 1");
        // Three rows get flag 1 and one gets 0; the badge below counts only the three.
        for (int unread : new int[]{1, 1, 1, 0}) {
            db.execSQL("INSERT INTO MESSAGES (READ_FLAG, DESCRIPTION) VALUES (?, 'Hello')", new Object[]{unread});
        }

        MainActivity main = startMainScreen();

        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(asList("Latest Stories", "Regional News", "Editorial", "Featured", "Law", "Property", "Leisure",
                "Photo & Video"), titles);
        for (int i = 0; i < TAB_CATEGORIES.length; i++) {
            List<String> posts = portalTitles(inCategory(TAB_CATEGORIES[i]));
            // A tab is expected to list at most 20 posts, so the expectation is cut to the newest
            // 20; for a category with 35 posts that is indices 0 to 19.
            List<String> expected = posts.subList(0, Math.min(20, posts.size()));
            RecyclerView list = tabList(main, i);
            // Rows may be bound after setup returns, so each tab is polled until its titles match.
            waitUntil(() -> rowTitles(list).equals(expected));
        }
        // The first row of the first tab carries the author of the newest post across all
        // categories.
        TextView firstAuthor = tabList(main, 0).getChildAt(0).findViewById(R.id.tvAuthor);
        assertEquals("Somchai Rattana", firstAuthor.getText().toString());

        // The unread count on the messages icon, refreshed when a message arrives.
        assertEquals(asList("3"), badgeText(main));
        // This row is left at the column's default and still counts, taking the badge from 3 to 4
        // once the broadcast makes the screen read the count again.
        db.execSQL("INSERT INTO MESSAGES (DESCRIPTION) VALUES ('Hello again')");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("newCommunityMessage"));
        waitUntil(() -> badgeText(main).equals(asList("4")));

        // First launch: the auto-start question; this device has no auto-start screen.
        AlertDialog autoStart = (AlertDialog) ShadowDialog.getLatestDialog();
        autoStart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This device is not supported. Please Auto Start App from settings manually",
                ShadowToast.getTextOfLatestToast());
        // The default in this read is true, so false proves the answer was saved.
        assertFalse(prefs.getBoolean("first_auto_start", true));
    }

    @Test
    public void webLinksOpenTheirPageAndOfflineOnlyToast() throws Exception {
        String[][] links = {
                {"To Advertise", "https://news-site.example/about/advertising-content-policy/"},
                {"Website", "http://news-site.example/"},
                {"Twitter", "https://twitter.com/ExampleNewsSite"},
                {"Facebook", "https://www.facebook.com/examplenewssite/"},
                {"LinkedIn", "https://www.linkedin.com/company/example-news-site/"},
                {"RSS Feed", "https://news-site.example/about/rss-feeds/"},
                {"Subscribe To Email", "https://news-site.example/about/subscribe-by-email/"},
                {"Employment opportunities", "https://news-site.example/about/job-vacancies"}};
        MainActivity main = startMainScreen();
        for (String[] link : links) {
            tapDrawer(main, link[0]);
            // The web screen is built from the intent the drawer tap started, so its extras decide
            // the toolbar title and the loaded URL checked next.
            OpenWebsite site = Robolectric.buildActivity(OpenWebsite.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(link[0], ((Toolbar) site.findViewById(R.id.toolbar)).getTitle().toString());
            assertEquals(link[1], shadowOf((WebView) site.findViewById(R.id.WvOpenWebsite)).getLastLoadedUrl());
        }

        goOffline();
        tapDrawer(main, "Website");
        // Offline, the tap starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheStoreLinkAndRateUsOpensTheStoreOrToasts() throws Exception {
        MainActivity main = startMainScreen();
        tapDrawer(main, "Share");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_text_for_app) + "\nhttps://play.google.com/store/apps/details?id="
                + app.getPackageName() + "\n", share.getStringExtra(Intent.EXTRA_TEXT));

        tapDrawer(main, "Rate Us");
        // The first Rate Us tap starts the market URI for this package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
        // From here, starting an activity that nothing handles throws, so the second tap takes the
        // not-found path; the toast text must match exactly, leading space included.
        shadowOf(app).checkActivities(true);
        tapDrawer(main, "Rate Us");
        assertEquals(" unable to find app in play store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledDrawerGroupRowShowsItsOwnGroupsIcon() {
        // Each group entry joins its label and drawable id with a comma; the child map is empty.
        ExpandableListAdapter groups = new com.valbetia.aecnewstoday.adapters.ExpandableListAdapter(app,
                asList("Info," + R.drawable.about, "Share," + R.drawable.sharing), new HashMap<>(),
                asList("true", "false"), asList("Info", "Share"));
        // Group 0's view is passed back as the convertView for group 1, as a list does when it
        // recycles a row; the icon must then come from group 1's entry.
        View row = groups.getGroupView(1, false, groups.getGroupView(0, false, null, null), null);
        ImageView icon = row.findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.sharing, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Setup's download job runs; the main screen opens as the job opens it once it has stored posts. */
    public static MainActivity startMainScreen() throws InterruptedException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Runs the job in place and waits for the flag it sets. The main screen is then built from
        // the very intent the job started, so any extras the job put on it reach the activity.
        Robolectric.buildService(DownloadDataFromServer.class).create().get().onStartJob(null);
        waitUntil(() -> prefs.getBoolean(QuickstartSharedPreferences.CALL_MAIN_ACTIVITY, false));
        // Reading the next started activity consumes it, so a caller cannot read the same intent
        // again.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The list of the tab at position. */
    public static RecyclerView tabList(MainActivity main, int position) {
        // The tag follows the pattern FragmentPagerAdapter gives its pages; requireView throws if
        // that page has no view yet.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
                .requireView().findViewById(R.id.pagerRecyclerView);
    }

    /** Taps the drawer entry with this label, its group expanded as the user does. */
    public static void tapDrawer(MainActivity main, String label) {
        ExpandableListView drawer = main.findViewById(R.id.lvExp);
        ExpandableListAdapter entries = drawer.getExpandableListAdapter();
        // Only child entries are searched; a label that names only a group ends in the
        // AssertionError below.
        for (int group = 0; group < entries.getGroupCount(); group++) {
            for (int child = 0; child < entries.getChildrenCount(group); child++) {
                if (label.equals(entries.getChild(group, child))) {
                    // The group is expanded first, because a child of a collapsed group has no
                    // flat position in the list.
                    drawer.expandGroup(group);
                    int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    // The clicked view is made fresh by the adapter, and the child index is passed
                    // as the item id.
                    drawer.performItemClick(entries.getChildView(group, child, false, null, drawer), position, child);
                    return;
                }
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    /** The title text of every row of a list, each row bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> rowTitles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item gets a new holder bound as the list would bind it. Rows outside the
            // visible area are therefore counted too, and the result holds one title per adapter
            // item.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /** The titles of the portal's matching posts, newest first. */
    public static List<String> portalTitles(Predicate<JsonObject> match) {
        List<JsonObject> posts = new ArrayList<>();
        // Reads the fixture from the root of the test classpath; each post holds a title, a date
        // and a categories array.
        for (JsonElement post : JsonParser.parseReader(new InputStreamReader(MainActivityTest.class
                .getResourceAsStream("/portal-posts.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("posts")) {
            if (match.test(post.getAsJsonObject())) {
                posts.add(post.getAsJsonObject());
            }
        }
        // Dates are compared as text, descending, so newest first holds only while the fixture's
        // dates sort in time order as strings.
        posts.sort(Comparator.comparing((JsonObject post) -> post.get("date").getAsString()).reversed());
        List<String> titles = new ArrayList<>();
        posts.forEach(post -> titles.add(post.get("title").getAsString()));
        return titles;
    }

    /** Posts filed under this category id or slug; 0 matches all. */
    public static Predicate<JsonObject> inCategory(Object category) {
        return post -> {
            for (JsonElement c : post.getAsJsonArray("categories")) {
                JsonObject filed = c.getAsJsonObject();
                // The equals checks depend on the boxed type. An int argument becomes an Integer
                // and matches the id, a String matches the slug, and only Integer 0 matches every
                // post. A post with an empty categories array never matches, not even for 0.
                if (category.equals(0) || category.equals(filed.get("id").getAsInt())
                        || category.equals(filed.get("slug").getAsString())) {
                    return true;
                }
            }
            return false;
        };
    }

    /** Puts the device on Wi-Fi, which the app counts as a fast connection. */
    public static void goWifi() {
        // Sets the active network to a connected, available network of Wi-Fi type.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The image request of a row's picture (images do not load on this host). */
    public static String rowImage(RecyclerView.ViewHolder row) {
        // Uses the controller's text form to name the requested image; with no controller the
        // result is the string null.
        return String.valueOf(((SimpleDraweeView) row.itemView.findViewById(R.id.ivImage)).getController());
    }

    /** The text the messages icon's badge draws. */
    public static List<String> badgeText(MainActivity main) {
        LayerDrawable icon = (LayerDrawable) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.firstwire_messages).getIcon();
        List<String> drawn = new ArrayList<>();
        // The badge layer is drawn onto a bare canvas whose drawText records each string in call
        // order; an empty list means no text was drawn.
        icon.findDrawableByLayerId(R.id.ic_badge).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            // drawCircle is left empty so the badge's background draw does nothing on this canvas,
            // which has no bitmap.
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
            }
        });
        return drawn;
    }
}
