/*
 * Static helpers for an Android news app: network checks, stacked inbox-style notifications built
 * from a local notification table, a cached device identifier, relative "time ago" strings, screen
 * and toolbar setup, job scheduling and banner ads. sendNotification records the incoming post,
 * rebuilds the inbox lines from every unread row, picks a channel from the category id and the
 * loudness flag, and hands off to callNotificationBuilder, which posts the notification and sets
 * the launcher badge. Static timestamps and a busy flag carry state between calls so that silent
 * posts are throttled and loud posts go out one at a time. The channel id fields are shared with
 * deleteNotificationChannel.
 */
package com.valbetia.aecnewstoday.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.DetailActivity;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.database.DBHelper;
import com.valbetia.aecnewstoday.database.DBUtility;
import com.valbetia.aecnewstoday.pushmessages.MessageList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Utility class includes methods which can be used anywhere in the application.
 */
public class Utility {
    /**
     * Log tag used by the catch block in sendNotification.
     */
    private static final String TAG = "Utility";
    /**
     * Wall-clock time at which the last silent post was sent. Zero means none has been sent yet,
     * which lets the first silent post through without any time check.
     */
    private static long CURRENT_TIME_IN_MILLI = 0;
    /**
     * Time of the latest call that took the non-loud branch in sendNotification. It is compared
     * against CURRENT_TIME_IN_MILLI to throttle silent posts.
     */
    private static long NEW_CURRENT_TIME_IN_MILLI = 0;
    /**
     * Set while a delayed loud post is pending, so that a second loud post waits its turn instead
     * of overlapping. Both handlers read and write it with no other locking.
     */
    private static boolean IS_SENDING = false;
    /**
     * Channel ids are shared by sendNotification, which creates the channels, and
     * deleteNotificationChannel, which removes them, so both must keep using the same strings.
     */
    private static String POST_CHANNEL_ID = "com.valbetia.post";
    private static String MSG_CHANNEL_ID = "com.valbetia.message";
    private static String SILENT_CHANNEL_ID = "com.valbetia.silent";

    public Utility() {

    }

    /**
     * getFileStreamPath resolves the name inside the app's private files directory, so only files
     * stored there are found.
     */
    public static boolean isfileExist(Context context, String fileName) {
        File filepath = context.getFileStreamPath(fileName);
        if (filepath.exists()) {
            return true;
        }
        return false;
    }

    //Simple TOAST Message which appears if there is no internet connection while accessing the data.
    public static void NonetworkToastMessage(Context context) {
        Toast.makeText(context, "Connect to internet and try again", Toast.LENGTH_LONG).show();
    }

    //This method is to check if the application is connected to network or not
    public static boolean isConnectingToInternet(Context context) {
        // A null context or a missing ConnectivityManager leaves activeNetwork null, so the method
        // returns false rather than throwing.
        NetworkInfo activeNetwork = null;
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            }
        }
        return (activeNetwork != null);
    }

    //This method is to check if the application is connected to high or slow speed network or not
    public static boolean isFastInternet(Context context) {

        //get the system Connectivity Manager
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);


        //Get the active connection based on the connectivity manager
        NetworkInfo activeNetwork = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        // With no active network there is nothing to classify, so the result is slow.
        if (activeNetwork == null) {
            return false;
        }

        //if the application is connected with Wifi, return true
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            // Any Wi-Fi connection counts as fast, whatever its actual speed.
            return true;
        }


        // Only mobile connections are looked at by subtype; any other transport type falls to the
        // final else and counts as slow.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            //return true or false based on the network type
            switch (activeNetwork.getSubtype()) {
                // Five listed subtypes return false (1xRTT, CDMA, EDGE, GPRS, iDEN) and ten return
                // true. Any subtype not listed reaches the default branch and gives false.
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Saves the post as an unread notification, then shows one stacked notification whose lines
     * are all unread texts. categoryId 9999 routes to MessageList on the message channel.
     * categoryId 99 goes on the post or silent channel, depending on isLoudNotification. The
     * noofids parameter is not read.
     */
    public static void sendNotification(String postTitle,
                                        String categoryName,
                                        Context context,
                                        int categoryId,
                                        int msgId,
                                        int noofids, boolean isLoudNotification) {

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // The insert must come before the count and the query, so that the new post is included in
        // both the unread total and the inbox lines.
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        //add post to database
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        DBUtility.insertNotification_status(categoryId, msgId, context,
                postTitle, categoryName + " : " + postTitle);
        int totalnoofids = DBUtility.countUnreadPost(context);
        // Rows are read newest first, so the inbox lists the latest text at the top.
        Cursor cursor1 = db.rawQuery("SELECT NOTIFICATION_TEXT FROM NOTIFICATION_STATUS " +
                "where NOTIFICATION_STATUS=0 ORDER BY DATETIME_RECVD DESC ", null);
        // This raw row count is what becomes the launcher badge number in callNotificationBuilder,
        // separate from totalnoofids.
        int cursorcount_notif = cursor1.getCount();
        int count_notif = 0;
        // The loop stops either when it has read getCount() rows or when moveToNext fails. An
        // empty result skips the loop and leaves the inbox with no lines.
        if (cursor1.moveToFirst()) {
            do {
                inboxStyle.addLine(cursor1.getString(cursor1.getColumnIndex("NOTIFICATION_TEXT")));
                count_notif = count_notif + 1;
            } while (count_notif < cursor1.getCount() && cursor1.moveToNext());
        }
        cursor1.close();
        // Keeps the summary from ever reading "0 messages": right after an insert, a zero count is
        // shown as 1.
        if (totalnoofids == 0) {
            totalnoofids = 1;
        }
        String noofPosts = totalnoofids + " messages";
        inboxStyle.setBigContentTitle(categoryName);
        inboxStyle.setSummaryText(noofPosts);
        Bitmap bitmapnotif =
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The launcher icon is rounded with a corner radius of 100 and used as the large icon.
        final Bitmap finalBitmapnotif1 = ImageHelper.getRoundedCornerBitmap(bitmapnotif, 100);
        final int finalTotalnoofids1 = totalnoofids;
        final int CountTotalnotif = cursorcount_notif;
        final NotificationCompat.InboxStyle newStyle = inboxStyle;
        PendingIntent pendingIntent;
        // The request code mixes the two ids so that different messages get different
        // PendingIntents. For example, categoryId 99 with msgId 5 gives 99 + 5000 = 5099.
        // FLAG_ONE_SHOT lets each intent fire only once.
        if (categoryId == 9999) {
            final Intent intent = new Intent(context, MessageList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, (categoryId + (msgId * 1000)), intent, PendingIntent.FLAG_ONE_SHOT);
        } else {
            final Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, (categoryId + (msgId * 1000)), intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // Below API 24 the importance stays 0. It is only used when building channels, which
        // happens on API 26 and up.
        int importance = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }
        // These statics are written on every call, with the values they start with.
        POST_CHANNEL_ID = "com.valbetia.post";
        SILENT_CHANNEL_ID = "com.valbetia.silent";
        MSG_CHANNEL_ID = "com.valbetia.message";
        // On versions below 26 both channels stay null, and callNotificationBuilder skips channel
        // creation there.
        NotificationChannel mChannel = null;
        NotificationChannel mSilentChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes alarmsAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            // Exactly one channel is built: silent (with the silent tone) or post (with the post
            // tone) for category 99, and message for 9999. For any other category id both stay
            // null.
            if (categoryId == 99) {
                if (!isLoudNotification) {
                    // Every channel is given the same visible name, so the user tells them apart
                    // in the system settings only by their sound.
                    mSilentChannel = new NotificationChannel(SILENT_CHANNEL_ID, "AEC News Today", importance);
                    mSilentChannel.setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/" + R.raw.silent_tone), alarmsAttributes);
                } else {
                    mChannel = new NotificationChannel(POST_CHANNEL_ID, "AEC News Today", importance);
                    mChannel.setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/" + R.raw.post_tone), alarmsAttributes);
                }
            } else if (categoryId == 9999) {
                mChannel = new NotificationChannel(MSG_CHANNEL_ID, "AEC News Today", importance);
                mChannel.setSound(Uri.parse("android.resource://" +
                        context.getPackageName() + "/" + R.raw.message_tone), alarmsAttributes);
            }
        }
        final NotificationChannel finalMChannel = mChannel;
        final NotificationChannel finalMSilentChannel = mSilentChannel;

        try {
            // Message notifications go out at once, with no delay and no throttling.
            if (categoryId == 9999) {
                callNotificationBuilder(postTitle,
                        categoryName,
                        context,
                        categoryId,
                        inboxStyle,
                        CountTotalnotif,
                        finalBitmapnotif1,
                        finalTotalnoofids1,
                        pendingIntent,
                        MSG_CHANNEL_ID,
                        finalMChannel);
            } else {
                // Loud posts are sent through a Handler bound to the calling thread's Looper. That
                // thread must have one, or the constructor throws, and the exception is caught and
                // logged below.
                if (isLoudNotification && categoryId == 99) {
                    // Two handlers are used: retryHandler checks the busy flag every second, and
                    // handler posts the actual notification 2 s after the flag is taken. A loud
                    // post therefore shows at the earliest 3 s after the call, and consecutive
                    // loud posts are spread apart.
                    final Handler handler = new Handler();
                    final Handler retryHandler = new Handler();
                    // wait until no other loud notification is being sent, then post after a short delay
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is claimed before the delayed post, so any loud post
                            // arriving in the meantime sees it set and keeps retrying every
                            // second.
                            if (!IS_SENDING) {
                                retryHandler.removeCallbacks(this);
                                IS_SENDING = true;
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        callNotificationBuilder(postTitle,
                                                categoryName,
                                                context,
                                                categoryId,
                                                newStyle,
                                                CountTotalnotif,
                                                finalBitmapnotif1,
                                                finalTotalnoofids1,
                                                pendingIntent,
                                                POST_CHANNEL_ID,
                                                finalMChannel);
                                        //IN HANDLER AFTER CALL BACK IS_SENDING = FALSE
                                        handler.removeCallbacks(this);
                                        // Clearing the flag only after posting lets the next
                                        // waiting loud post proceed.
                                        IS_SENDING = false;
                                    }
                                };
                                handler.postDelayed(runnable, 2000);
                            } else {
                                retryHandler.postDelayed(this, 1000);
                            }
                        }
                    }, 1000);
                } else {
                    // Marks the time of this call for the silent throttle check that follows.
                    NEW_CURRENT_TIME_IN_MILLI = System.currentTimeMillis();
                }
            }
            // Only a silent post (categoryId 99, not loud) goes out here, on the silent channel, at
            // most once every 5 s: CURRENT_TIME_IN_MILLI holds the time the last one went out.
            if (categoryId == 99 && !isLoudNotification && (CURRENT_TIME_IN_MILLI == 0 || (((NEW_CURRENT_TIME_IN_MILLI - CURRENT_TIME_IN_MILLI) / 1000) >= 5))) {
                // The stored time is a fresh clock reading rather than NEW_CURRENT_TIME_IN_MILLI.
                // For example, if the last silent post went out at 10,000 ms, a call at 13,000 ms
                // gives 3 and is dropped, while a call at 15,500 ms gives 5 and is sent.
                CURRENT_TIME_IN_MILLI = System.currentTimeMillis();
                callNotificationBuilder(postTitle,
                        categoryName,
                        context,
                        categoryId,
                        newStyle,
                        CountTotalnotif,
                        finalBitmapnotif1,
                        finalTotalnoofids1,
                        pendingIntent,
                        SILENT_CHANNEL_ID,
                        finalMSilentChannel);
            }
        } catch (Exception e) {
            // Any failure while scheduling or building is logged and swallowed, so a failing
            // notification never reaches the caller.
            Log.e(TAG, " error in building notification " + e);
        }
    }

    /**
     * Builds and posts the notification, then updates the launcher badge. Posting uses the app
     * name as the tag and categoryId as the id, so a new post in the same category replaces the
     * previous notification instead of adding another.
     */
    private static void callNotificationBuilder(String postTitle,
                                                String categoryName,
                                                Context context,
                                                int categoryId,
                                                NotificationCompat.InboxStyle newStyle,
                                                int countTotalnotif,
                                                Bitmap bitmapNotif,
                                                int totalNoOfIds,
                                                PendingIntent pendingIntent,
                                                String channelId,
                                                NotificationChannel mChannel) {
        // setContentText is called again below with the message count, and that later value is the
        // one shown.
        NotificationCompat.Builder noti = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_notification)
                        .setLargeIcon(bitmapNotif)
                        .setContentText(postTitle)
                        .setChannelId(channelId)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        noti.setContentTitle(categoryName);
        noti.setContentText(totalNoOfIds + " messages");
        noti.setStyle(newStyle);
        // Gets an instance of the NotificationManager service
        NotificationManager notifyMgr = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the notification service is missing, nothing is posted and the badge is left
        // unchanged.
        if (notifyMgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not change its sound. This is
                // why deleteNotificationChannel must remove a channel before a differently
                // configured one can take effect.
                notifyMgr.createNotificationChannel(mChannel);
            }
            notifyMgr.notify(context.getString(R.string.app_name),
                    categoryId, noti.build());
            //set NOtification badge
            ShortcutBadger.applyCount(context, countTotalnotif);
        }

    }

    /*
    * This method will delete the Notification Channel when the type of notification changes (silent to loud and loud to silent)
    * */
    public static void deleteNotificationChannel(String notifChannelId, Context context) {
        // On API 26 and up, a null NotificationManager would fail at the delete call below.
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing POST_CHANNEL_ID (now loud) deletes the silent channel; any other id deletes
            // the post channel.
            if (notifChannelId.equalsIgnoreCase(POST_CHANNEL_ID)) {
                // The comparison ignores case. Any id other than the post id, including the silent
                // or message id, deletes the post channel.
                notificationManager.deleteNotificationChannel(SILENT_CHANNEL_ID);
            } else {
                notificationManager.deleteNotificationChannel(POST_CHANNEL_ID);
            }
        }
    }

    /**
     * Returns a per-install identifier, computed once and then cached in default preferences under
     * "macId".
     */
    public static String getMacId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String macId = pref.getString("macId", null);
        if (macId == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            //WifiInfo is the information that can be retrieved for any Wi-Fi connection that is active or whose information has been previously saved in the configured networks
            WifiInfo info = wifiManager.getConnectionInfo();
            // If the Wi-Fi MAC is null or the fixed value checked below, the code falls back to
            // the registered full name joined with the stored token.
            macId = info.getMacAddress();
            if (macId == null || macId.trim().equals("02:00:00:00:00:00")) {
                // MAC address unavailable: fall back to registered name plus token
                Cursor cur = DBUtility.QueryDBGetRegistrationValues(context);
                // With no registration row, macId keeps the Wi-Fi value, which may be null.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String name = cur.getString(cur.getColumnIndex("FULL_NAME"));
                    String fcmId = DBUtility.QueryDBGetTokenValue(context);
                    macId = name.trim() + fcmId.trim();
                }
                cur.close();
            }
            // Storing null through putString removes the key, so a null result is worked out again
            // on the next call instead of being cached.
            pref.edit().putString("macId", macId).apply();
        }
        return macId;
    }

    /**
     * Turns a post time into a label. A null date yields "Today".
     */
    public static String setDateString(Date postedDate) {
        if (postedDate == null) {
            return "Today";
        }
        Date currentDate = new Date();
        GregorianCalendar postcal = new GregorianCalendar();
        postcal.setTime(postedDate);
        GregorianCalendar currentcal = new GregorianCalendar();
        currentcal.setTime(currentDate);
        // Both differences use integer division, so partial units are dropped. For example, 119
        // minutes gives diffHours 1.
        long diff = currentDate.getTime() - postedDate.getTime();
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        // From 24 hours upward the absolute date is shown. For example, 30 h gives a formatted
        // date, 5 h gives "5 hours ago", and 90 min (diffHours 1, diffMinutes 90) gives "1 hour
        // ago".
        if ((diffHours / 24) >= 1 && diffHours >= 24) {
            return new SimpleDateFormat("dd MMM, EEE yyyy", Locale.ENGLISH).format(postedDate); //09 Sep, Sat 2017
        } else if (diffHours > 1) {
            return diffHours + " hours ago";
        } else if (diffHours == 1 && diffMinutes >= 60) {
            return "1 hour ago";
        } else if (diffMinutes > 1) {
            return diffMinutes + " mins ago";
        } else {
            return "1 minute ago";
        }
    }

    /**
     * Returns true while no more than 10 whole minutes have passed since timeInMilliSec. Because
     * of integer division, 10 min 59 s still returns true, and 11 min returns false.
     */
    public static boolean getTimeStatus(long timeInMilliSec) {
        Date currentDate = new Date();
        long diff = currentDate.getTime() - timeInMilliSec;
        long diffMinutes = diff / (60 * 1000);
        Log.d("sha_fcm_minutes", " minutes :" + diffMinutes);
        if (diffMinutes > 10) {
            //reset notification time and flag if more than 10 minutes passed
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
            // apply() updates the in-memory preferences at once, so the read below sees 0. The net
            // effect is that msgNotificationTime becomes the current time and
            // firstNewsMsgNotification becomes true.
            pref.edit().putLong("msgNotificationTime", 0).apply();
            if (pref.getLong("msgNotificationTime", 0) == 0) {
                pref.edit().putLong("msgNotificationTime", System.currentTimeMillis()).apply();
                pref.edit().putBoolean("firstNewsMsgNotification", true).apply();
            }
            return false;
        }
        return true;
    }

    /**
     * Looks up a drawable by name and returns its full resource name in the form
     * package:drawable/name. An unknown name gives id 0, and getResourceName then throws
     * Resources.NotFoundException.
     */
    public static String changeDrawableToString(Context context, String categoryName) {
        int drawableID = context.getResources().getIdentifier(categoryName, "drawable", context.getPackageName());
        return context.getResources().getResourceName(drawableID);
    }

    /**
     * The cursor must contain all the columns read below. The position is zero-based, and every
     * value is passed to DetailActivity as a string.
     */
    public static void openDetailPage(int position, Cursor cursor, Activity activity) {
        cursor.moveToFirst();
        // moveToPosition alone sets the row, and a position outside the cursor leaves it on no
        // row, so the getString calls would fail.
        cursor.moveToPosition(position);
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
        intent.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
        intent.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
        intent.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
        intent.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
        intent.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
        intent.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        intent.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
        intent.putExtra("videoURL", cursor.getString(cursor.getColumnIndex("VIDEO_URL")));
        intent.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
        intent.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
        // The "Class" extra tells DetailActivity that the page was opened from the main list.
        intent.putExtra("Class", "Main");
        activity.startActivity(intent);
    }

    /**
     * Makes the screen's R.id.toolbar its action bar with the given title, in the app's colours,
     * with a back arrow that acts as Back.
     */
    public static void setBackToolbar(AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setTitle(title);
        activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(activity.getColor(R.color.TitleTextColor));
        toolbar.setTitleTextAppearance(activity, R.style.headerstyle);

        Window window = activity.getWindow();
        // Drawing the system bar background must be enabled and the translucent status cleared, or
        // setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(activity.getColor(R.color.StatusBarColor));

        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        // The back arrow goes through onBackPressed, so it behaves exactly like the system Back
        // button.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    public static void setScaleAnimation(View view) {
        // Scales the view from 90% to full size around its centre.
        ScaleAnimation anim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With a 1 ms duration, the view in effect snaps straight to full size.
        anim.setDuration(1);
        view.startAnimation(anim);
    }

    /**
     * Schedules DownloadDataFromServer under job id 1, so calling this again replaces the existing
     * job instead of adding a second one.
     */
    public static void scheduleJob(Context context) {
        //periodic background download job on unmetered networks
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context, DownloadDataFromServer.class);
        // The period of 9,000,000 ms is 150 minutes. The job runs only on an unmetered network,
        // and setPersisted keeps it across reboots, which requires the RECEIVE_BOOT_COMPLETED
        // permission.
        JobInfo info = new JobInfo.Builder(1, componentName)
                .setPeriodic(9000000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setPersisted(true)
                .build();
        if(jobScheduler!=null)
            jobScheduler.schedule(info);
    }

    /**
     * Schedules a one-off job that runs between 1 and 5 seconds from now, with no network
     * requirement. Reusing a JobID replaces any pending job with that id.
     */
    public static void scheduleOtherJob(final Context context, int JobID, ComponentName component) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(JobID, component)
                .setMinimumLatency(1000)
                .setOverrideDeadline(5000);
        JobInfo info = builder.build();
        try {
            // JobScheduler.schedule throws IllegalArgumentException when the job info is rejected,
            // for example for a component that is not a JobService in this app.
            if (jobScheduler != null)
                jobScheduler.schedule(info);
        } catch (IllegalArgumentException e) {
            // scheduling failure is ignored
        }
    }

    public static void showBannerAds(AdView adView) {
        // Builds a default ad request with no targeting and starts loading it into the given view.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener only writes load, failure and open events to the log. The remaining
        // callbacks are empty.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("addload", "add is loaded successfully");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("adfailed", "" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the screen.
                Log.d("add started", "ad started");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }


}
