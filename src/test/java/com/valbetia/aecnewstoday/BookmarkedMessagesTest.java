/*
 * Tests bookmarking from DetailActivity's toolbar item and the BookmarkedMessages list. Each check
 * covers both the menu icon and the BOOKMARK_IND column of WORDPRESS_POSTS_TABLE. Most tests first
 * store a category page with DetailActivityTest.store and open a post with openFromTab. One test
 * instead reaches a post from a country list that was never stored. The icon helper compares icons
 * by the drawable resource they were created from.
 */
package com.valbetia.aecnewstoday;

import static com.valbetia.aecnewstoday.DetailActivityTest.menuItem;
import static com.valbetia.aecnewstoday.DetailActivityTest.openFromTab;
import static com.valbetia.aecnewstoday.DetailActivityTest.store;
import static com.valbetia.aecnewstoday.MainActivityTest.goWifi;
import static com.valbetia.aecnewstoday.MainActivityTest.rowImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.database.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Bookmarks. */
public class BookmarkedMessagesTest extends AppTestBase {
    /**
     * Counts rows with the given MSG_ID and BOOKMARK_IND 'Y'. A result of 1 means bookmarked; 0
     * means either not bookmarked or not stored.
     */
    private static final String BOOKMARKED = "SELECT COUNT(*) FROM WORDPRESS_POSTS_TABLE WHERE MSG_ID = ? AND BOOKMARK_IND = 'Y'";

    @Test
    public void aBookmarkedPostIsListedAndOpensWithItsBookmarkToRemove() throws Exception {
        store(app, 82);
        // Opens row 0 of category 0. The later title and id assertions require that row to be post
        // 5002 from the page just stored.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openFromTab(0, 0)).setup().get();
        MenuItem bookmark = menuItem(detail, R.id.bookmark);
        assertEquals(R.drawable.menu_bookmark_white, icon(bookmark));
        detail.onOptionsItemSelected(bookmark);
        assertEquals(R.drawable.menu_bookmark_fill_white, icon(bookmark));
        // The toggle writes to the database at once, before the detail screen closes.
        assertEquals(1, queryInt(BOOKMARKED, "5002"));

        ActivityController<BookmarkedMessages> screen = Robolectric.buildActivity(BookmarkedMessages.class).setup();
        RecyclerView rows = screen.get().findViewById(R.id.bookmarkRecyclerView);
        // Exactly one post, the one just bookmarked, is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Mekong rice exports climb for third month", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        rows.getChildAt(0).performClick();
        // A detail screen opened from the bookmarks list must start with the filled icon, because
        // the post is stored as bookmarked.
        detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        bookmark = menuItem(detail, R.id.bookmark);
        assertEquals(R.drawable.menu_bookmark_fill_white, icon(bookmark));
        detail.onOptionsItemSelected(bookmark);
        assertEquals(R.drawable.menu_bookmark_white, icon(bookmark));
        assertEquals(0, queryInt(BOOKMARKED, "5002"));

        // The lifecycle cycle must make the list reload, after which the post that was just
        // unbookmarked no longer appears.
        screen.pause().stop().restart().start().resume();
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** A post from a country list, not stored yet: the bookmark stores it under its own id and toggles back. */
    @Test
    public void aPostNotStoredIsInsertedAndItsBookmarkTogglesBothWays() throws Exception {
        Intent cambodia = new Intent(app, CountriesPostsActivity.class)
                .putExtra("categorySlugTitle", "Cambodia").putExtra("categorySlug", "cambodia");
        CountriesPostsActivity list = Robolectric.buildActivity(CountriesPostsActivity.class, cambodia).setup().get();
        RecyclerView rows = list.findViewById(R.id.postsRecyclerView);
        // The test waits for more than one row, so row 1 exists once the portal's answer has been
        // bound.
        waitUntil(() -> rows.getChildCount() > 1);
        rows.getChildAt(1).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        MenuItem bookmark = menuItem(detail, R.id.bookmark);

        detail.onOptionsItemSelected(bookmark);
        assertEquals(R.drawable.menu_bookmark_fill_white, icon(bookmark));
        assertEquals(1, queryInt(BOOKMARKED, "5025"));
        // The first tap inserted the post under its own id, 5025, together with its title.
        assertEquals(1, queryInt("SELECT COUNT(*) FROM WORDPRESS_POSTS_TABLE WHERE MSG_ID = 5025 AND TITLE = ?", "Garment workers win pay rise"));

        detail.onOptionsItemSelected(bookmark);
        assertEquals(R.drawable.menu_bookmark_white, icon(bookmark));
        assertEquals(0, queryInt(BOOKMARKED, "5025"));
        // Removing the bookmark keeps the inserted row; the table still holds exactly that one
        // post.
        assertEquals(1, queryInt("SELECT COUNT(*) FROM WORDPRESS_POSTS_TABLE"));
    }

    @Test
    public void aBookmarkSurvivesTheNextDownloadOfItsPost() throws Exception {
        store(app, 82);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openFromTab(82, 0)).setup().get();
        detail.onOptionsItemSelected(menuItem(detail, R.id.bookmark));
        // Downloading the same page again must leave BOOKMARK_IND at 'Y' for the bookmarked post.
        store(app, 82);
        assertEquals(1, queryInt(BOOKMARKED, "5002"));
    }

    /** A row bound on a fast connection, then recycled for a bookmark whose image is not cached, offline. */
    @Test
    public void aRecycledRowDropsThePreviousBookmarksImage() throws Exception {
        store(app, 82);
        // Every stored post is marked bookmarked, so the list has at least the two rows that are
        // bound below.
        DBHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE WORDPRESS_POSTS_TABLE SET BOOKMARK_IND = 'Y'");
        RecyclerView rows = Robolectric.buildActivity(BookmarkedMessages.class).setup().get().findViewById(R.id.bookmarkRecyclerView);
        // One holder is created by hand and bound twice to mimic recycling: position 0 while on
        // wifi, then position 1 while offline.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        goWifi();
        rows.getAdapter().bindViewHolder(row, 0);
        assertTrue(rowImage(row).contains(".jpg"));
        goOffline();
        rows.getAdapter().bindViewHolder(row, 1);
        // Offline, the image rowImage reports after the second bind must not still be the first
        // post's .jpg.
        assertFalse(rowImage(row).contains(".jpg"));
    }

    private static int icon(MenuItem item) {
        // getCreatedFromResId gives the drawable resource id the icon was loaded from, so icons
        // can be compared as resource ids.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }
}
