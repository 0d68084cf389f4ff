/*
 * Opens the About Us screen from the drawer of a freshly started main screen. It reads the views
 * inside the container to check the toolbar title, version, addresses, publisher line and the
 * targets of both links. It then checks that the toolbar's home item brings the tab layout back.
 * The start, drawer and container helpers come from the other screen tests, and link is reused by
 * the settings test.
 */
package com.valbetia.aecnewstoday.fragment;

import static com.valbetia.aecnewstoday.MainActivityTest.startMainScreen;
import static com.valbetia.aecnewstoday.MainActivityTest.tapDrawer;
import static com.valbetia.aecnewstoday.fragment.FragmentContactUsTest.openedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;

import org.junit.Test;

/** About Us. */
public class FragmentAboutTest extends AppTestBase {

    @Test
    public void aboutUsShowsVersionAddressesPublisherAndLinks() throws Exception {
        MainActivity main = startMainScreen();
        tapDrawer(main, "About Us");
        // openedIn runs the main looper and asserts that the container has replaced the tab layout
        // before returning it, so every lookup below searches only the drawer screen.
        View about = openedIn(main);
        assertEquals("About Us", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Version 1.0", text(about, R.id.version));
        assertEquals(app.getString(R.string.address_1), text(about, R.id.tvAddress1));
        assertEquals(app.getString(R.string.address_2), text(about, R.id.tvAddress2));
        assertEquals("Published by\n" + app.getString(R.string.publisher), text(about, R.id.tvPublished));
        assertEquals("https://news-site.example/", link(about, R.id.tvURL));
        assertEquals("https://developer.example/", link(about, R.id.tvDevelopedBy));

        // The toolbar's up arrow goes back to the tabs.
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Runs the work queued on the main thread, so the screen change from the home click has
        // happened before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.coordinatorLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
    }

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The address of the one link in a text. */
    static String link(View screen, int id) {
        // The cast assumes the text carries spans; a plain String text would throw
        // ClassCastException here.
        Spanned text = (Spanned) ((TextView) screen.findViewById(id)).getText();
        // Only the first URLSpan is read; a text with no link throws
        // ArrayIndexOutOfBoundsException rather than returning null.
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }
}
