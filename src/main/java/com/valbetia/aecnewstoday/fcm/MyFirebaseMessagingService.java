/*
 * Handles incoming push messages and routes them by their data payload. Messages with a system
 * category either store a message row and notify, or refresh categories. Messages on the
 * global_post topic trigger an asynchronous fetch of the full post, which is then stored per
 * category and turned into a notification. After any message, two local broadcasts tell visible
 * screens to reload. A new push token re-runs topic subscription through SendTokenOnAppOpen.
 */
package com.valbetia.aecnewstoday.fcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.database.DBHelper;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.aecnewstoday.model.BaseResponse;
import com.valbetia.aecnewstoday.utils.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used as the log tag and also as the lock object for the category refresh in
     * onMessageReceived.
     */
    private final String TAG = MyFirebaseMessagingService.this.getClass().getSimpleName();

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // Mark the token as sent and subscribe to the topics.
        new SendTokenOnAppOpen(this);
    }

    boolean multipleSound = false;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Category IDs whose posts are notified without sound. Each entry is parsed to int and
        // compared with the fetched post's category IDs.
        String silentID[] = {"11351","11352","11353","11354","11355","11356","11358"};
        Log.d("sha_fb", "fb_data" + remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> data = remoteMessage.getData();
            int systemCategoryID = 0;

            // A systemcategory_id takes precedence, so a message carrying both it and a topic is
            // handled only as a system message. A non-numeric value makes parseInt throw out of
            // this method.
            if (null != data.get("systemcategory_id")) {
                systemCategoryID = Integer.parseInt(data.get("systemcategory_id"));
                switch (systemCategoryID) {

                    case 0:
                        String message = data.get("message");
                        String datetime_sent = data.get("datetime_sent");

                        // The sent time is taken as India Standard Time (UTC+5:30). It is shifted
                        // to device local time unless the device zone is already a Kolkata zone.
                        if (!TimeZone.getDefault().getID().contains("Kolkata")) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                                Date date1 = null;
                                try {
                                    // If parsing fails, date1 stays null, setTime throws, and the
                                    // outer catch leaves datetime_sent as it arrived.
                                    date1 = simpleDateFormat.parse(datetime_sent);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Calendar calendar = new GregorianCalendar();
                                calendar.setTime(date1);

                                // Subtracting 5:30 turns the sent time into UTC before the device
                                // offset is added. For example, 2020/01/01 10:00:00 becomes
                                // 04:30:00, and on a UTC+1 device without DST it becomes 05:30:00.
                                calendar.add(Calendar.HOUR_OF_DAY, -5);
                                calendar.add(Calendar.MINUTE, -30);

                                TimeZone timezone = Calendar.getInstance().getTimeZone();
                                int offset = timezone.getRawOffset();
                                // The DST check uses the current moment, not the message's date,
                                // so the shift reflects today's daylight state.
                                if (timezone.inDaylightTime(new Date())) {
                                    offset = offset + timezone.getDSTSavings();
                                }
                                // Integer division truncates toward zero, so a UTC-3:30 offset
                                // gives hours -3 and minutes -30. Both are added as negatives.
                                int hours = offset / 1000 / 60 / 60;
                                int minutes = offset / 1000 / 60 % 60;

                                calendar.add(Calendar.HOUR_OF_DAY, hours);
                                calendar.add(Calendar.MINUTE, minutes);

                                datetime_sent = simpleDateFormat.format(calendar.getTime());
                            } catch (Exception e) {
                                Log.d("this", "Catchblock" + e);
                            }
                        }

                        String msgSystemId = data.get("msg_system_id");

                        // Values are bound as parameters. Insert failures are only logged, and the
                        // notification step still runs.
                        SQLiteDatabase dbWritable = DBHelper.getInstance(this).getWritableDatabase();
                        try {
                            String query = "INSERT INTO MESSAGES(MSG_SYSTEM_ID,DESCRIPTION,DATETIME_SENT) VALUES(?,?,?)";
                            dbWritable.execSQL(query, new Object[]{msgSystemId, message, datetime_sent});
                        } catch (Exception e) {
                            Log.d("this", "querycomm" + e);
                        }

                        // The notification is raised only while no activity is visible and the
                        // message has a system ID. The ID is parsed to int, and a non-numeric
                        // value throws.
                        if (!AppController.isActivityVisible() && msgSystemId != null)
                            Utility.sendNotification(String.valueOf(Html.fromHtml(message)), getApplicationContext().getResources().getString(R.string.app_name), getApplicationContext(), 9999, Integer.parseInt(msgSystemId), 0, false);
                        break;
                    case 1:
                        // The category count check and the follow-up fetch run under one lock on
                        // TAG, and the fetch is skipped while the category table is empty.
                        synchronized (TAG) {
                            int count = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
                            if (count > 0) {
                                CategoryTableUtitlity.QueryCategoryTableForIdPostFetch(getApplicationContext());
                                Log.d(TAG, "inside if count");
                            }
                        }
                        break;
                    default:
                }
            }
            else if ("global_post".equals(data.get("topic"))) {
                String postID = data.get("post_id");
                // The post ID is appended to the query as received, with no encoding.
                final String url = "https://portal.example/?json=get_post&post_id=" + postID;

                // Everything inside the listener runs later, on Volley's response delivery, after
                // onMessageReceived has returned.
                JsonObjectRequest getReq = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                Type messageType = new TypeToken<BaseResponse>() {}.getType();
                                // The whole response is mapped onto BaseResponse through Gson. The
                                // getters below assume post, author, custom fields, attachments
                                // and categories are present.
                                BaseResponse baseResponse = new Gson().fromJson(response.toString(), messageType);
                                int categoryId;
                                String categoryTitle, imageURL;
                                String sources = null;
                                int post_id = baseResponse.getPost().getId();
                                String postTitle = baseResponse.getPost().getTitle();
                                String postAuthor = baseResponse.getPost().getAuthor().getName();
                                String postDate = baseResponse.getPost().getDate();
                                String postUrl = baseResponse.getPost().getUrl();
                                String postContent = baseResponse.getPost().getContent();
                                // sources is the first iframe entry when the iframe list exists,
                                // and null otherwise.
                                if (null != baseResponse.getPost().getCustom_fields().getIframe())
                                    sources = baseResponse.getPost().getCustom_fields().getIframe().get(0);
                                int postParent = 0;
                                // postParent comes from the first attachment, and is 0 when there
                                // are none.
                                if (baseResponse.getPost().getAttachments().size() > 0)
                                    postParent = baseResponse.getPost().getAttachments().get(0).getParent();
                                // The full-size thumbnail URL is used when available. Otherwise
                                // the image URL is stored as null.
                                if (null != baseResponse.getPost().getThumbnail_images() &&
                                        null != baseResponse.getPost().getThumbnail_images().getFull().getUrl()) {
                                    imageURL = baseResponse.getPost().getThumbnail_images().getFull().getUrl();
                                } else {
                                    imageURL = null;
                                }

                                // The category ID comes from the response's top-level category, or
                                // 0 without one. The title is empty in both cases.
                                if (null != baseResponse.getCategory()) {
                                    categoryId = baseResponse.getCategory().getId();
                                    categoryTitle = "";
                                } else {
                                    categoryId = 0;
                                    categoryTitle = "";
                                }

                                // One post-vs-category row is written for the top-level category
                                // before the per-category loop.
                                WordPressTableUtility.insertPostvsCategory(AppController.getInstance(),categoryId,post_id,categoryTitle);
                                for (int i = 0; i < baseResponse.getPost().getCategories().size(); i++) {

                                    int latestCategoryID = baseResponse
                                            .getPost()
                                            .getCategories()
                                            .get(i)
                                            .getId();

                                    // The check runs once per category. When the post has no title
                                    // row yet, the article is inserted under this category
                                    // together with its post-vs-category link. Otherwise the
                                    // stored article is updated with this category's ID.
                                    if (0 == WordPressTableUtility
                                            .getTitleCount(AppController.getInstance(), post_id)){

                                        WordPressTableUtility
                                                .insertArticle(AppController.getInstance(), postAuthor,
                                                        postDate, postTitle, imageURL, postUrl, postContent,
                                                        "N", latestCategoryID, post_id, postParent, sources);

                                        WordPressTableUtility
                                                .insertPostvsCategory(AppController.getInstance(),
                                                        baseResponse.getPost().getCategories().get(i).getId(),
                                                        baseResponse.getPost().getId(),
                                                        baseResponse.getPost().getCategories().get(i).getTitle()
                                                );
                                    } else {

                                        WordPressTableUtility
                                                .updatePost(AppController.getInstance(), postAuthor,
                                                        postDate, postTitle, imageURL, postUrl, postContent,
                                                        "N", latestCategoryID, post_id, postParent, sources);
                                    }
                                }

                                /////////////////////////////// Notifications///////////////////////////////
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
                                // Sound notifications are on unless the user turned
                                // storyMsgNotificationSound off. Nothing is shown while an
                                // activity is visible.
                                boolean notificationSound = sharedPref.getBoolean("storyMsgNotificationSound", true);
                                if (notificationSound && !AppController.isActivityVisible()) {
                                    long msgNotificationTime = sharedPref.getLong("msgNotificationTime", 0);
                                    Calendar calendar = Calendar.getInstance();
                                    long timenow = calendar.getTimeInMillis();
                                    // The first notification time is recorded once and never
                                    // overwritten here.
                                    if (msgNotificationTime == 0)
                                        sharedPref.edit().putLong("msgNotificationTime", timenow).apply();

                                    // Posts in a silent category are notified without sound
                                    isContaining = false;
                                    // isContaining becomes true if any listed ID matches any
                                    // category of the post. The break leaves only the inner loop.
                                    for (String id : silentID) {
                                        for (int i = 0;i < baseResponse.getPost().getCategories().size();i++){
                                            if(baseResponse.getPost().getCategories().get(i).getId() == Integer.parseInt(id)){
                                                isContaining = true;
                                                break;
                                            }
                                        }
                                    }
                                    // The final argument is false for posts in a silent category
                                    // and true otherwise, matching the sound rule above.
                                    if (isContaining)
                                        Utility.sendNotification(String.valueOf(Html.fromHtml(postTitle)), AppController.getInstance().getResources().getString(R.string.app_name), AppController.getInstance(), 99, post_id, categoryId, false);
                                    else
                                        Utility.sendNotification(String.valueOf(Html.fromHtml(postTitle)), AppController.getInstance().getResources().getString(R.string.app_name), AppController.getInstance(), 99, post_id, categoryId, true);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // A failed fetch stores nothing and shows no notification.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                );

                // Each attempt waits up to two minutes, with two retries. A backoff multiplier of
                // 1 keeps the timeout the same on every retry.
                getReq.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 2, 1f));
                // Caching is off so each message fetches the post's current state.
                getReq.setShouldCache(false);

                // The request goes onto the app-wide Volley queue held by AppController.
                AppController.getInstance().addToReqQueue(getReq);
            }

            // A notification payload is shown as well, but only for messages that also carry data.
            // systemCategoryID is 0 when the message had none.
            if (remoteMessage.getNotification() != null) {
                RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
                Utility.sendNotification(String.valueOf(Html.fromHtml(remoteNotification.getBody())), getApplicationContext().getResources().getString(R.string.app_name), getApplicationContext(), 9999,
                        123456, systemCategoryID, false);
            }

        }

        // Both broadcasts go out for every received message, whether or not it had data, so
        // listening screens can refresh.
        Intent intentNewCommunityMessage = new Intent("newCommunityMessage");
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intentNewCommunityMessage);

        Intent intentNewMessageMainActivity = new Intent("newMessageMainActivity");
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intentNewMessageMainActivity);
    }

    /**
     * Hands out process-wide increasing IDs starting at 1, thread-safely through an atomic
     * counter.
     */
    public static class NotificationID {
        private final static AtomicInteger c = new AtomicInteger(0);

        static int getID() {
            return c.incrementAndGet();
        }
    }
    /**
     * Reads the bundled post_response.json asset into a UTF-8 string, with the buffer sized from
     * available(). Returns null on IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("post_response.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Shared per service instance and reset before each silent-category scan in the response
     * callback.
     */
    public boolean isContaining = false;
}
