/*
 * Tests CountriesPostsActivity. A drawer entry on MainActivity starts it for one category slug, it
 * lists that category's posts from the portal, and a tapped row opens DetailActivity. Expected
 * titles come from MainActivityTest.portalTitles applied to inCategory(slug), so the order and
 * count are checked against those helpers rather than against fixed strings. Going offline before
 * a drawer tap must block the screen from starting. openedPostTitle is shared with other tests: it
 * builds the DetailActivity the screen started and returns the title it shows.
 */
package com.valbetia.aecnewstoday;

import static com.valbetia.aecnewstoday.MainActivityTest.goWifi;
import static com.valbetia.aecnewstoday.MainActivityTest.inCategory;
import static com.valbetia.aecnewstoday.MainActivityTest.portalTitles;
import static com.valbetia.aecnewstoday.MainActivityTest.rowImage;
import static com.valbetia.aecnewstoday.MainActivityTest.rowTitles;
import static com.valbetia.aecnewstoday.MainActivityTest.startMainScreen;
import static com.valbetia.aecnewstoday.MainActivityTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Stories by country. */
public class CountriesPostsActivityTest extends AppTestBase {

    @Test
    public void aCountryListsItsPostsAndARowOpensThatPost() throws Exception {
        MainActivity main = startMainScreen();
        tapDrawer(main, "Cambodia");
        CountriesPostsActivity country = Robolectric.buildActivity(CountriesPostsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The drawer entry's label becomes the toolbar title.
        assertEquals("Cambodia", ((Toolbar) country.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = country.findViewById(R.id.postsRecyclerView);
        List<String> expected = portalTitles(inCategory("cambodia"));
        // The test waits on the adapter count, not the child count, because rows beyond the screen
        // are never laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == expected.size());
        assertEquals(expected, rowTitles(list));

        list.getChildAt(1).performClick();
        // Row 1 must open the post at index 1 of the expected order.
        assertEquals(expected.get(1), openedPostTitle(country));
    }

    @Test
    public void aSlugOfSeveralWordsFindsItsCategoryAndOfflineOnlyToasts() throws Exception {
        MainActivity main = startMainScreen();
        // A label of several words must still reach its category: the list is compared with the
        // posts for south-china-sea.
        tapDrawer(main, "South China Sea");
        CountriesPostsActivity country = Robolectric.buildActivity(CountriesPostsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = country.findViewById(R.id.postsRecyclerView);
        List<String> expected = portalTitles(inCategory("south-china-sea"));
        waitUntil(() -> list.getAdapter().getItemCount() == expected.size());
        assertEquals(expected, rowTitles(list));

        goOffline();
        tapDrawer(main, "Vietnam");
        // Offline, the tap starts no activity and only shows the toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledRowOfflineDropsThePreviousPostsImage() throws Exception {
        // Only categorySlug is passed; the list loads without the title extra.
        Intent cambodia = new Intent(app, CountriesPostsActivity.class).putExtra("categorySlug", "cambodia");
        RecyclerView list = Robolectric.buildActivity(CountriesPostsActivity.class, cambodia).setup().get()
                .findViewById(R.id.postsRecyclerView);
        // At least two items are needed, so that positions 0 and 1 can both be bound.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // One holder is bound twice to mimic a recycled row: position 0 while on wifi, then
        // position 1 while offline.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        goWifi();
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(rowImage(row).contains(".jpg"));
        goOffline();
        list.getAdapter().bindViewHolder(row, 1);
        assertFalse(rowImage(row).contains(".jpg"));
    }

    /** The title DetailActivity shows when started as the screen started it. */
    public static String openedPostTitle(Activity screen) {
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Fails unless the screen started DetailActivity.
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        return ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString();
    }
}
