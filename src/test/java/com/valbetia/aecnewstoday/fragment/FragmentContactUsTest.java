/*
 * Opens Contact Us from the drawer and checks its toolbar, call row and mail rows. The call row
 * asks for CALL_PHONE, and the system's answer is fed back through answer. The test also drives
 * the shadow telephony call state to see when the app is brought back, and uses the package
 * manager's activity check to force the no-mail-app toast. Going back must restore the tabs and
 * the main toolbar's message badge. openedIn is shared with the other drawer-screen tests, and it
 * must run after tapDrawer so the fragment change has taken place.
 */
package com.valbetia.aecnewstoday.fragment;

import static com.valbetia.aecnewstoday.MainActivityTest.badgeText;
import static com.valbetia.aecnewstoday.MainActivityTest.startMainScreen;
import static com.valbetia.aecnewstoday.MainActivityTest.tapDrawer;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.database.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** Contact Us. */
public class FragmentContactUsTest extends AppTestBase {

    @Test
    public void callAndMailRowsThenBackRestoresTheTabs() throws Exception {
        MainActivity main = startMainScreen();
        tapDrawer(main, "Contact Us");
        View container = openedIn(main);
        assertEquals("Contact Us", ((Toolbar) container.findViewById(R.id.toolbar)).getTitle().toString());

        // The call row asks for CALL_PHONE; once granted it dials the number without spaces.
        container.findViewById(R.id.layout_call).performClick();
        // The click only requests the permission; nothing is dialled until the answer arrives.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Granting on the application as well means a later permission check by the screen agrees
        // with the result delivered below.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        answer(main, request, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled data has no spaces, so the screen must strip any spacing from the stored
        // number before building the tel URI.
        assertEquals("tel:+6620001234", call.getDataString());
        // The end of that call brings the app back; the end of a call not placed here does not.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK then IDLE is a call that was placed from here and then ended; the listener
        // reacts to the IDLE that follows it.
        for (int state : new int[]{TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(phone).setCallState(state);
        }
        // The relaunch intent is matched only by package, so any intent aimed at this app's
        // package passes.
        assertEquals(app.getPackageName(), shadowOf(main).getNextStartedActivity().getPackage());
        // Clears the queue so the null check below sees only launches caused by the second
        // sequence.
        shadowOf(main).clearNextStartedActivities();
        // This sequence starts with RINGING, as an incoming call does, so its IDLE must not bring
        // the app forward.
        for (int state : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(phone).setCallState(state);
        }
        // Null means no activity at all was started by the incoming call's states.
        assertNull(shadowOf(main).getNextStartedActivity());

        container.findViewById(R.id.layout_editorial_mail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:editor@news-site.example", mail.getDataString());
        assertEquals("Customer comments/questions", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // From here the shadow package manager resolves intents only against registered
        // activities, so the next mail intent finds no handler and the screen shows its toast
        // instead.
        shadowOf(app).checkActivities(true);
        container.findViewById(R.id.layout_thailand_mail).performClick();
        assertEquals("No app found to send email", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.coordinatorLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
        // The main toolbar holds the menu again: a new message's count reaches its icon.
        DBHelper.getInstance(app).getWritableDatabase().execSQL("INSERT INTO MESSAGES (DESCRIPTION) VALUES ('Hello')");
        // The broadcast makes the main screen recount; waitUntil polls because the count is not
        // read on the calling thread.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("newCommunityMessage"));
        waitUntil(() -> badgeText(main).equals(asList("1")));
    }

    @Test
    public void aDeniedCallAsksAgainAndDialsNothing() throws Exception {
        MainActivity main = startMainScreen();
        tapDrawer(main, "Contact Us");
        openedIn(main).findViewById(R.id.layout_call).performClick();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        answer(main, request, PackageManager.PERMISSION_DENIED);
        // Drains every started activity, so an ACTION_CALL anywhere in the queue fails the test,
        // not just the first one.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
        PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // A different request object shows that the denial triggered a second request rather than
        // leaving the first one in place.
        assertNotSame(request, again);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, again.requestedPermissions);
    }

    /** The system's answer to a permission request, delivered as it reaches the screen. */
    private static void answer(MainActivity main, PermissionsRequest request, int result) {
        // The who-string is the prefix Activity uses to route permission results to its permission
        // callback. The results array holds a single entry, which matches only single-permission
        // requests such as CALL_PHONE.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /** The drawer screen shown in the container in place of the tabs. */
    static View openedIn(MainActivity main) {
        // Lets the fragment transaction started by the drawer tap run before visibilities are
        // checked; without it the container would still be hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.coordinatorLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());
        return main.findViewById(R.id.container);
    }
}
