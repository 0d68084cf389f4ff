/*
 * Covers the launch screen. On first launch the terms text holds one privacy-policy link, and
 * accepting stores the terms flag, opens setup and closes. Once the terms are accepted, a plain
 * launch goes to the main screen. A launch carrying a collapse_key equal to the package name goes
 * to the message list instead.
 */
package com.valbetia.aecnewstoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.valbetia.aecnewstoday.pushmessages.MessageList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** First launch and terms. */
public class SplashScreenTest extends AppTestBase {

    @Test
    public void acceptingTheTermsSavesThemAndOpensSetup() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView terms = splash.findViewById(R.id.terms_and_condition);
        Spanned text = (Spanned) terms.getText();
        // Exactly one clickable span, covering only the policy words.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Privacy policy.", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        splash.findViewById(R.id.policy_accept).performClick();

        // Later launches read this flag, as the next test shows.
        assertTrue(prefs.getBoolean("terms_and_condition", false));
        assertEquals(GcmActivation.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchesGoToTheMainScreenOrTheMessages() {
        // Stored as already accepted, so the terms step is skipped.
        prefs.edit().putBoolean("terms_and_condition", true).apply();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A collapse_key equal to the package name marks a launch from a push notification.
        Intent push = new Intent(app, SplashScreen.class).putExtra("collapse_key", app.getPackageName());
        splash = Robolectric.buildActivity(SplashScreen.class, push).setup().get();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), opened.getComponent().getClassName());
        // This extra tells the list where it was opened from.
        assertEquals("Notification", opened.getStringExtra("FromClass"));
        assertTrue(splash.isFinishing());
    }
}
