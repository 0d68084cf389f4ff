/*
 * Drives search end to end against the portal's posts. submit types a query into the main screen's
 * toolbar SearchView and returns the intent it started, and the Search activity is built from that
 * intent. The rows of the Search activity's RecyclerView are then compared with the portal titles
 * that mentions selects. The tests cover listing and opening hits, a repeated request filling the
 * shared DataFetchFromJson.getPost() list once, a query with 20 or more hits, the offline toast,
 * and a SearchArrayListAdapter row that is bound twice.
 */
package com.valbetia.aecnewstoday.utils;

import static com.valbetia.aecnewstoday.CountriesPostsActivityTest.openedPostTitle;
import static com.valbetia.aecnewstoday.MainActivityTest.goWifi;
import static com.valbetia.aecnewstoday.MainActivityTest.portalTitles;
import static com.valbetia.aecnewstoday.MainActivityTest.rowImage;
import static com.valbetia.aecnewstoday.MainActivityTest.rowTitles;
import static com.valbetia.aecnewstoday.MainActivityTest.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.adapters.SearchArrayListAdapter;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Search. */
public class SearchTest extends AppTestBase {

    @Test
    public void aSubmittedSearchListsThePortalsHitsAndAHitOpensThatPost() throws Exception {
        MainActivity main = startMainScreen();
        // Building Search from the intent the toolbar started means the query reaches the screen
        // only through that intent.
        Search search = Robolectric.buildActivity(Search.class, submit(main, "rice")).setup().get();
        RecyclerView list = search.findViewById(R.id.searchRecyclerView);
        List<String> expected = portalTitles(post -> mentions(post, "rice"));
        // Hits arrive asynchronously, so the rows are read only once the count matches.
        waitUntil(() -> list.getAdapter().getItemCount() == expected.size());
        assertEquals(expected, rowTitles(list));

        // Opening the third row must show the third expected title, so both the row order and the
        // click target are checked.
        list.getChildAt(2).performClick();
        assertEquals(expected.get(2), openedPostTitle(search));

        // A search sent again before its answer arrives lists the hits once.
        SearchInterface shown = new SearchInterface() {
            @Override public void notifyAdapter() { }
            @Override public void setadapter() { }
        };
        // The second call is made before the first has been answered; afterwards getPost() must
        // hold expected.size() hits, not twice that.
        DataFetchFromJson.getSearchRequest("rice", shown);
        DataFetchFromJson.getSearchRequest("rice", shown);
        Thread.sleep(1000);
        // The sleep gives the answers time to arrive, and idling the main looper then runs
        // whatever they queued on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected.size(), DataFetchFromJson.getPost().size());
    }

    @Test
    public void atMostTwentyHitsAndOfflineNoConnection() throws Exception {
        MainActivity main = startMainScreen();
        Search search = Robolectric.buildActivity(Search.class, submit(main, "e")).setup().get();
        RecyclerView list = search.findViewById(R.id.searchRecyclerView);
        // subList(0, 20) needs at least 20 matching posts. The rows must be exactly the first 20
        // of them, in the portal's newest-first order.
        List<String> expected = portalTitles(post -> mentions(post, "e")).subList(0, 20);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(expected, rowTitles(list));

        goOffline();
        // Offline, submitting starts no screen, so submit returns null and a toast is shown
        // instead.
        assertNull(submit(main, "rice"));
        assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
    }

    /** A row bound to a hit with an author and a picture, then recycled for one with neither. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRecycledRowDropsThePreviousHitsAuthorAndImage() throws Exception {
        Search search = Robolectric.buildActivity(Search.class, new Intent(app, Search.class).putExtra("Query", "rice")).setup().get();
        RecyclerView list = search.findViewById(R.id.searchRecyclerView);
        ArrayList<PostDetail> hits = new ArrayList<>();
        for (String hit : new String[]{"author:{name:'Somchai Rattana'},thumbnail_images:{full:{url:'https://portal.example/a.jpg'}}",
                "thumbnail_images:{full:{url:'b.jpg'}}"}) {
            hits.add(new Gson().fromJson("{title:'T',date:'2024-05-24 13:20:00'," + hit + "}", PostDetail.class));
        }
        RecyclerView.Adapter adapter = new SearchArrayListAdapter(search, hits);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        goWifi();
        adapter.bindViewHolder(row, 0);
        assertTrue(rowImage(row).contains("a.jpg"));
        adapter.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvAuthor)).getText().toString());
        // After the second bind, the author must be empty and the image no longer a.jpg, or the
        // second hit would show the first hit's data.
        assertFalse(rowImage(row).contains("a.jpg"));
    }

    /** Submits a query in the main screen's toolbar search; the screen it opens, if any. */
    private static Intent submit(MainActivity main, String query) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // Returns and removes the next started intent, or null if the submit started none.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A post matches when its title plus its content contains text, lower-cased, with each HTML
     * tag in the content replaced by a space. text must already be lower case. For example,
     * content "<b>R</b>ice" becomes " r ice", which does not contain "rice".
     */
    private static boolean mentions(JsonObject post, String text) {
        return (post.get("title").getAsString() + " " + post.get("content").getAsString().replaceAll("<[^>]*>", " "))
                .toLowerCase(Locale.ROOT).contains(text);
    }
}
