/*
 * Checks paging in the tab lists: scrolling to the end of a list loads the next 20 rows from the
 * portal while online, or from rows stored earlier when offline. It also checks that a swipe
 * refresh or the new-message broadcast reloads page one. Lists and expected titles come from
 * helpers shared with the main screen test, and waitUntil polls because online loads finish off
 * the calling thread. pullDown builds a real touch drag and then forces the refresh spinner's
 * animation to end, because this host draws no frames unless asked.
 */
package com.valbetia.aecnewstoday.fragment.tabfragment;

import static com.valbetia.aecnewstoday.MainActivityTest.inCategory;
import static com.valbetia.aecnewstoday.MainActivityTest.portalTitles;
import static com.valbetia.aecnewstoday.MainActivityTest.rowTitles;
import static com.valbetia.aecnewstoday.MainActivityTest.startMainScreen;
import static com.valbetia.aecnewstoday.MainActivityTest.tabList;
import static com.valbetia.aecnewstoday.MainActivityTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Paging and refresh of the tabs. */
public class TabPagingTest extends AppTestBase {

    @Test
    public void theEndOfATabLoadsTheNextPageFromThePortalOrOfflineFromStoredRows() throws Exception {
        MainActivity main = startMainScreen();
        RecyclerView latest = tabList(main, 0);
        // Each tab's spinner sits two levels above its list, so it is looked up from that list
        // rather than the activity.
        View spinner = ((View) latest.getParent().getParent()).findViewById(R.id.contentProgressBar);
        List<String> all = portalTitles(inCategory(0));
        // The first page holds 20 rows.
        waitUntil(() -> latest.getAdapter().getItemCount() == 20);
        // Pages are 20 rows, so this expects 40 and then every title: the third page must be the
        // last. The category therefore needs between 40 and 60 titles, or a wait times out.
        for (int rows : new int[]{40, all.size()}) {
            // A scroll far past the end reaches the last row, which is what starts the next page
            // load.
            latest.scrollBy(0, 1_000_000);
            waitUntil(() -> latest.getAdapter().getItemCount() == rows);
        }
        assertEquals(all, rowTitles(latest));
        // Past the portal's last page nothing more is asked for.
        latest.scrollBy(0, 1_000_000);
        // Once the spinner is gone, the request past the last page has finished without adding
        // rows.
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        // Scrolling back up and down reaches the end again, so it must not start another request.
        latest.scrollBy(0, -100);
        latest.scrollBy(0, 1_000_000);
        // Checked at once with no wait: the spinner should never have appeared.
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(all.size(), latest.getAdapter().getItemCount());

        goOffline();
        // A new activity built after going offline reads only what the online run stored.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        RecyclerView stored = tabList(offline, 0);
        // Offline, page one comes from the stored rows in the same order the portal gave them.
        assertEquals(all.subList(0, 20), rowTitles(stored));
        stored.scrollBy(0, 1_000_000);
        // No wait is used, so the stored next page must already be in place when the scroll
        // returns.
        assertEquals(40, stored.getAdapter().getItemCount());
        stored.scrollBy(0, 1_000_000);
        assertEquals(all, rowTitles(stored));
        // Another tab, once shown, pages through its stored rows too.
        ((ViewPager) offline.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Running the looper lets the pager create the newly selected tab's list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView news = tabList(offline, 1);
        news.scrollBy(0, 1_000_000);
        // One scroll past the end brings in every stored title for this tab's category.
        assertEquals(portalTitles(inCategory(82)), rowTitles(news));
        // The tabs that page only online end an offline load at once: no spinner left turning.
        for (int tab = 3; tab < 8; tab++) {
            ((ViewPager) offline.findViewById(R.id.viewpager)).setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            // Tabs 3 to 7 load only online, so an offline end-of-list must hide their spinner
            // straight away.
            View list = tabList(offline, tab);
            list.scrollBy(0, 1_000_000);
            assertEquals(View.GONE, ((View) list.getParent().getParent()).findViewById(R.id.contentProgressBar).getVisibility());
        }
    }

    @Test
    public void swipeRefreshAndANewMessageReloadPageOne() throws Exception {
        MainActivity main = startMainScreen();
        RecyclerView latest = tabList(main, 0);
        waitUntil(() -> latest.getAdapter().getItemCount() == 20);
        latest.scrollBy(0, 1_000_000);
        waitUntil(() -> latest.getAdapter().getItemCount() == 40);
        latest.scrollToPosition(0);
        // The pull goes to the list's parent, which takes the swipe gesture; it works only because
        // the list is scrolled back to its top.
        pullDown((View) latest.getParent());
        // The refresh replaces the list with page one, so the count falls from 40 back to 20.
        waitUntil(() -> latest.getAdapter().getItemCount() == 20);

        // Also once the tabs are back from a drawer screen.
        tapDrawer(main, "About Us");
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView back = tabList(main, 0);
        back.scrollBy(0, 1_000_000);
        waitUntil(() -> back.getAdapter().getItemCount() == 40);
        // The new-message broadcast reloads page one just as the swipe does, again cutting 40 rows
        // to 20.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("newMessageMainActivity"));
        waitUntil(() -> back.getAdapter().getItemCount() == 20);
        assertEquals(portalTitles(inCategory(0)).subList(0, 20), rowTitles(back));
    }

    /** Pulls a list at its top down, as a finger does, far enough to refresh. */
    private static void pullDown(View view) {
        // Runs pending layout first, because the bitmap below needs the view's width and height to
        // be non-zero.
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        // Every event shares one timestamp; the drag runs from y 50 through 60, 110 and on to 960
        // in 50-pixel steps, then lifts at 1000, far more than the pull needed to refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The refresh starts when the spinner's settle animation ends. This host draws no frames on its
        // own (its frame time stays 0), so frames are drawn with the animation already run out.
        ((ViewGroup) view).getChildAt(1).getAnimation().setStartTime(-1000);
        // createBitmap throws IllegalArgumentException if the view was never laid out and has zero
        // size.
        Canvas screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing after moving the start time back makes the animation look finished, which is the
        // point where the refresh starts.
        view.draw(screen);
        view.draw(screen);
    }
}
