/*
 * Base class for the Robolectric tests. One PortalStub server runs per test class, and its URL is
 * published as the portal.url system property before any test makes a request. Before each test,
 * newProcess clears the static database helper and LocalBroadcastManager instances and records the
 * app as paused. It also points every listed class's static sharedPreferences at the fresh
 * application's preferences. Subclasses then drive activities, wait with waitUntil, switch the
 * device offline and read the database through the helpers.
 */
package com.valbetia.aecnewstoday;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.provider.FirebaseInitProvider;
import com.valbetia.aecnewstoday.database.DBHelper;
import com.valbetia.aecnewstoday.fragment.tabfragment.Editorial;
import com.valbetia.aecnewstoday.fragment.tabfragment.Featured;
import com.valbetia.aecnewstoday.fragment.tabfragment.LatestStories;
import com.valbetia.aecnewstoday.fragment.tabfragment.Law;
import com.valbetia.aecnewstoday.fragment.tabfragment.Leisure;
import com.valbetia.aecnewstoday.fragment.tabfragment.News;
import com.valbetia.aecnewstoday.fragment.tabfragment.PhotoAndVideo;
import com.valbetia.aecnewstoday.fragment.tabfragment.Property;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.DownloadDataFromServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

/**
 * Shared set-up: the portal stand-in answers and the portal.url setting points at it; each test starts as a
 * new process would, so the app's static database helper, local broadcasts and preferences belong to this test's
 * application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static PortalStub portal;
    protected Application app;
    protected SharedPreferences prefs;

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = PortalStub.start();
        // This is set in the @BeforeClass step, so it is in place before any test code builds a
        // portal request.
        System.setProperty("portal.url", portal.url());
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // As a device starts the manifest's providers, FirebaseInitProvider starts FirebaseApp.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        // Clearing the cached helper makes the next DBHelper.getInstance build one for this test's
        // application instead of reusing the previous test's.
        setStatic(DBHelper.class, "sInstance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // Each test starts with the app recorded as paused, whatever state the previous test's
        // last activity left behind.
        AppController.activityPaused();
        for (Class<?> holder : new Class<?>[]{DataFetchFromJson.class, DownloadDataFromServer.class,
                LatestStories.class, News.class, Editorial.class, Featured.class, Law.class, Property.class,
                Leisure.class, PhotoAndVideo.class}) {
            // Each listed class keeps sharedPreferences in a static field. Without this reset, the
            // field would still hold the previous test's preferences object.
            setStatic(holder, "sharedPreferences", prefs);
        }
    }

    private static void setStatic(Class<?> holder, String name, Object value) throws Exception {
        Field field = holder.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, where Volley delivers the portal's answers, until done holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The loop polls every 20 ms and idles the main looper each round, so posted callbacks
        // run. It stops once done holds or 10 000 ms have passed.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle flushes anything posted by the step that made done true. A condition that is
        // still false then fails the test with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    protected void goOffline() {
        // With no active network info, the app's connectivity checks report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The first column of the first row of a query on the app's database. */
    protected int queryInt(String sql, String... args) {
        try (Cursor cursor = DBHelper.getInstance(app).getReadableDatabase().rawQuery(sql, args)) {
            // Returns -1 when the query yields no row, so a missing row can be told apart from a
            // COUNT of 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }
}
