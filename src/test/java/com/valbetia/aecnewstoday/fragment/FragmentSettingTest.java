/*
 * Opens Settings from the drawer with one notification preference preset, then checks that both
 * switches show the stored values and that clicking them writes back to the shared preferences. It
 * fires the notification-settings and auto-start links by calling their clickable spans directly
 * and checks the started intent and the toast. It also checks the terms and privacy link targets
 * with link from the About test, and finally checks that back restores the tabs.
 */
package com.valbetia.aecnewstoday.fragment;

import static com.valbetia.aecnewstoday.MainActivityTest.startMainScreen;
import static com.valbetia.aecnewstoday.MainActivityTest.tapDrawer;
import static com.valbetia.aecnewstoday.fragment.FragmentAboutTest.link;
import static com.valbetia.aecnewstoday.fragment.FragmentContactUsTest.openedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings. */
public class FragmentSettingTest extends AppTestBase {

    @Test
    public void theSwitchesShowAndSaveTheNotificationSettings() throws Exception {
        MainActivity main = startMainScreen();
        // Stored before the drawer opens, so the screen reads false when it sets up its switches.
        prefs.edit().putBoolean("storyMsgNotification", false).apply();
        tapDrawer(main, "Settings");
        View settings = openedIn(main);
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
        SwitchCompat stories = settings.findViewById(R.id.appBackgroundNotificationSwitch);
        SwitchCompat sound = settings.findViewById(R.id.newsNotificationSwitch);
        assertFalse(stories.isChecked());
        // No sound value was stored, so a checked switch shows that the screen treats a missing
        // key as on.
        assertTrue(sound.isChecked());

        // The keys the download job and the push service read.
        stories.performClick();
        sound.performClick();
        // The fallbacks given to getBoolean are the opposite of the expected values, so a key that
        // was never written fails instead of passing by default.
        assertTrue(prefs.getBoolean("storyMsgNotification", false));
        assertFalse(prefs.getBoolean("storyMsgNotificationSound", true));

        // tapLink calls the span's onClick directly, so the link runs without layout or touch
        // handling.
        tapLink(settings, R.id.openSettings);
        Intent notifications = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(app.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        tapLink(settings, R.id.openAutoStart);
        // On this host no auto-start screen is handled, so the screen falls back to this toast.
        assertEquals("This device is not supported. Please Auto Start App from settings manually",
                ShadowToast.getTextOfLatestToast());
        assertEquals("https://news-site.example/about/terms-of-use/", link(settings, R.id.termsAndConditionHeading));
        assertEquals("http://privacy-policy.example/app_privacy_and_security_policy.html",
                link(settings, R.id.privacyPolicyHeading));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tab layout's visibility is checked after going back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.coordinatorLayout).getVisibility());
    }

    private static void tapLink(View screen, int id) {
        TextView text = screen.findViewById(id);
        Spanned spanned = (Spanned) text.getText();
        // Only the first ClickableSpan is clicked; a text without one throws
        // ArrayIndexOutOfBoundsException.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }
}
