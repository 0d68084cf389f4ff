/*
 * Drives the first-run setup screen through its three outcomes. With Play services and a network,
 * it marks the token as sent, schedules the download job under id 1 and, once that job has run,
 * starts the main screen. Offline, it shows the slow-connection message with a Try again button.
 * Without usable Play services, it toasts, or it offers Try again when an update is needed. The
 * Play services status is a static on the shadow class, so a test that changes it relies on the
 * reset after it.
 */
package com.valbetia.aecnewstoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.valbetia.aecnewstoday.utils.DownloadDataFromServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import host.ShadowGoogleApiAvailability;

/** One-time setup. */
public class GcmActivationTest extends AppTestBase {

    @After
    public void playServicesBack() {
        // The status is static and outlives a test, so it is set back to success after every test;
        // without this a later test would see no Play services.
        ShadowGoogleApiAvailability.status = ConnectionResult.SUCCESS;
    }

    @Test
    public void setupSchedulesTheJobAndOpensTheMainScreenOnceItHasStoredPosts() throws Exception {
        Robolectric.buildActivity(GcmActivation.class).setup().get();

        assertTrue(prefs.getBoolean(QuickstartSharedPreferences.SENT_TOKEN_TO_SERVER, false));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // 1 is the job id the setup schedules under; if nothing is pending, the next line fails on
        // the null result.
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(DownloadDataFromServer.class.getName(), job.getService().getClassName());

        // The host runs the scheduled job.
        Class<? extends JobService> service = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
        // The job is started directly with null parameters. Its work completes later, so the next
        // line polls for the flag the job sets when it opens the main screen.
        Robolectric.buildService(service).create().get().onStartJob(null);
        waitUntil(() -> prefs.getBoolean(QuickstartSharedPreferences.CALL_MAIN_ACTIVITY, false));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(prefs.getBoolean(QuickstartSharedPreferences.GET_JSON_DATA_FROM_URL, false));
    }

    @Test
    public void offlineItOffersTryAgain() {
        goOffline();
        GcmActivation setup = Robolectric.buildActivity(GcmActivation.class).setup().get();
        assertEquals(app.getString(R.string.slow_internet), ((TextView) setup.findViewById(R.id.registration_message)).getText().toString());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tryAgain).getVisibility());
        // Offline, the token flag stays false.
        assertFalse(prefs.getBoolean(QuickstartSharedPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void withoutPlayServicesTheDeviceIsNotSupported() {
        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_INVALID;
        Robolectric.buildActivity(GcmActivation.class).setup().get();
        assertEquals("Your device is not supported", ShadowToast.getTextOfLatestToast());
        // No job is pending under id 1, so nothing was scheduled for this device.
        assertEquals(null, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1));

        // Play services that need an update: the fix is offered and Try again runs setup after it.
        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        GcmActivation setup = Robolectric.buildActivity(GcmActivation.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tryAgain).getVisibility());
        // Play services are made available before the tap, so the retry goes through the whole
        // setup and schedules the job.
        ShadowGoogleApiAvailability.status = ConnectionResult.SUCCESS;
        setup.findViewById(R.id.tryAgain).performClick();
        assertEquals(DownloadDataFromServer.class.getName(), ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1).getService().getClassName());
    }
}
