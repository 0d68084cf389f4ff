package com.valbetia.aecnewstoday;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application object. It starts Fresco for the list rows, holds the one Volley queue and
 * records whether any screen is in the foreground.
 */
public class AppController extends Application {

    /**
     * Every portal URL starts with this. When the system property "portal.url" is set, the queue
     * sends the request there instead, e.g. to a stand-in portal on this machine. Spaces (a country
     * slug has them) are escaped there as a device's URL stack escapes them.
     */
    private static final String PORTAL = "https://portal.example";
    private static AppController instance;
    private static boolean activityVisible;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * The queue is made on the first request, so its threads only start once something is sent.
     */
    public synchronized void addToReqQueue(Request<?> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(url -> {
                String portal = System.getProperty("portal.url");
                return portal != null && url.startsWith(PORTAL) ? (portal + url.substring(PORTAL.length())).replace(" ", "%20") : url;
            }));
        }
        requestQueue.add(request);
    }

    /**
     * Called from each screen's onResume and onPause; push messages are only notified while no
     * screen is visible.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }
}
