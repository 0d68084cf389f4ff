/*
 * Feeds data messages straight into the messaging service and checks what follows. Messages are
 * stored in MESSAGES and notified with markup removed, and sent times are converted to the device
 * zone. Post pushes are stored with their category links and notified on a post or silent channel.
 * Notifications are held back by the sound setting, a visible screen or a 5-second window. The
 * tests also cover the local refresh broadcasts, the token flag and where notification taps lead.
 * Before each test, the static notification state in Utility is reset by reflection and no screen
 * is marked visible, since those statics would otherwise carry over between tests.
 */
package com.valbetia.aecnewstoday.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.database.DBUtility;
import com.valbetia.aecnewstoday.pushmessages.MessageList;
import com.valbetia.aecnewstoday.utils.Utility;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Push messages and notification taps. */
public class MyFirebaseMessagingServiceTest extends AppTestBase {
    private NotificationManager notifications;

    @Before
    public void noScreenAndNoNotificationYet() throws Exception {
        // As in a new process: no screen visible and no notification sent yet.
        AppController.activityPaused();
        // Zero means no notification has gone out in this process.
        setUtilityStatic("CURRENT_TIME_IN_MILLI", 0L);
        setUtilityStatic("IS_SENDING", false);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void setUtilityStatic(String name, Object value) throws Exception {
        // The fields are private statics, so reflection is needed; a renamed field fails here with
        // NoSuchFieldException.
        Field field = Utility.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Delivers a data message as Firebase hands it to the app's service. */
    private void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value. An odd count throws on the missing value, and a
        // repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        deliver(new RemoteMessage.Builder("to").setData(data).build());
    }

    private void deliver(RemoteMessage message) {
        // A new service is created for each delivery, and onMessageReceived runs on the test
        // thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private void pushMessage(String id, String text, String sent) {
        // systemcategory_id 0 makes the push a text message.
        push("systemcategory_id", "0", "msg_system_id", id, "message", text, "datetime_sent", sent);
    }

    /** Pushes a post and waits until it is stored and its notification (posted 3 s later when loud) is due. */
    private void pushPost(int postId) throws Exception {
        push("topic", "global_post", "post_id", String.valueOf(postId));
        waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_POSTS_TABLE WHERE MSG_ID = ?", String.valueOf(postId)) == 1);
        // Four seconds is more than the 3 s delay, so the notification exists before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private Notification notification(int id) {
        // Notifications are posted with the app name as tag, so both the tag and the id are needed
        // to find one.
        return shadowOf(notifications).getNotification(app.getString(R.string.app_name), id);
    }

    private static String lines(Notification notification) {
        // Gives the inbox lines as [a, b], or the string null when there are none.
        return Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void aMessagePushIsStoredNotifiedAndRefreshesTheOpenList() {
        pushMessage("7", "Office <b>closed</b> on Friday", "2024/05/30 10:00:00");

        // One message is stored, still unread.
        assertEquals(1, DBUtility.QueryDBGetNoOfUnreadMsg(app));
        Notification shown = notification(9999);
        assertEquals("com.valbetia.message", shown.getChannelId());
        // The bold tags are stripped from the shown line.
        assertEquals("[Office closed on Friday]", lines(shown));

        // With the list on screen, the next message refreshes it and is not notified.
        ActivityController<MessageList> screen = Robolectric.buildActivity(MessageList.class).setup();
        pushMessage("8", "Open again on Monday", "2024/05/30 11:00:00");
        // Runs the refresh the push posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = screen.get().findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // The newest message is the first row.
        assertEquals("Open again on Monday", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString());
        // The line is still the first message's, so nothing new was notified while the list was
        // visible.
        assertEquals("[Office closed on Friday]", lines(notification(9999)));
        // Destroying the screen leaves no list visible afterwards.
        screen.pause().stop().destroy();
    }

    @Test
    public void theSentTimeIsShiftedFromIndianTimeToTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The sent time is read as Indian time, GMT+05:30: 10:00 there is 04:30 GMT, which is
            // 05:30 at GMT+01:00.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
            pushMessage("1", "one", "2024/05/30 10:00:00");
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            // 03:00 Indian time is 21:30 GMT on the previous day, which is 18:00 on the previous
            // day at GMT-03:30.
            pushMessage("2", "two", "2024/05/30 03:00:00");
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // In the same zone the time is kept as sent; the next push shows an unparseable value
            // is stored as it came.
            pushMessage("3", "three", "2024/05/30 10:00:00");
            pushMessage("4", "four", "yesterday");
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even if a push
            // throws.
            TimeZone.setDefault(zone);
        }
        assertEquals(1, queryInt("SELECT COUNT(*) FROM MESSAGES WHERE DESCRIPTION = 'one' AND DATETIME_SENT = '2024/05/30 05:30:00'"));
        assertEquals(1, queryInt("SELECT COUNT(*) FROM MESSAGES WHERE DESCRIPTION = 'two' AND DATETIME_SENT = '2024/05/29 18:00:00'"));
        assertEquals(1, queryInt("SELECT COUNT(*) FROM MESSAGES WHERE DESCRIPTION = 'three' AND DATETIME_SENT = '2024/05/30 10:00:00'"));
        assertEquals(1, queryInt("SELECT COUNT(*) FROM MESSAGES WHERE DESCRIPTION = 'four' AND DATETIME_SENT = 'yesterday'"));
    }

    @Test
    public void kindOneFetchesEveryCategoryAgain() throws Exception {
        // Kind 1 carries no text; the service fetches each of the eight tab categories again.
        push("systemcategory_id", "1");
        for (int category : new int[]{0, 82, 51, 52, 92, 104, 97, 111}) {
            waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE CATEGORY_ID = ?", String.valueOf(category)) > 0);
        }
        // Such a push is not stored as a message.
        assertEquals(0, queryInt("SELECT COUNT(*) FROM MESSAGES"));
    }

    @Test
    public void aPostPushStoresThePostWithItsCategoriesAndNotifiesWithSound() throws Exception {
        pushPost(5116);

        // Linked to Latest Stories and to its first category.
        assertEquals(2, queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE POST_ID = 5116 AND CATEGORY_ID IN (0, 82)"));
        Notification shown = notification(99);
        assertEquals("com.valbetia.post", shown.getChannelId());
        assertEquals("[Customs single window goes live]", lines(shown));
        // The channel's sound URI ends in the raw resource id of the post tone.
        assertTrue(notifications.getNotificationChannel("com.valbetia.post").getSound().toString().endsWith("/" + R.raw.post_tone));
    }

    @Test
    public void aPostOfASilentCategoryIsNotifiedWithoutSound() throws Exception {
        // The last silent notification of this process went out a minute ago, a message just now.
        setUtilityStatic("CURRENT_TIME_IN_MILLI", System.currentTimeMillis() - 60000);
        pushMessage("9", "Welcome", "2024/05/30 10:00:00");
        // Post 5320 is the post expected to go out on the silent channel.
        pushPost(5320);

        assertEquals("com.valbetia.silent", notification(99).getChannelId());
        assertTrue(notifications.getNotificationChannel("com.valbetia.silent").getSound().toString().endsWith("/" + R.raw.silent_tone));
        // The post channel is not created for this push.
        assertNull(notifications.getNotificationChannel("com.valbetia.post"));

        // Two more within 5 s of it are both held back.
        notifications.cancelAll();
        for (int stored = 3; stored <= 4; stored++) {
            // Copied into an effectively final local so the lambda can capture it.
            int rows = stored;
            push("topic", "global_post", "post_id", "5320");
            // The row count rising to 3 and then 4 shows each push was handled before the next
            // one.
            waitUntil(() -> queryInt("SELECT COUNT(*) FROM NOTIFICATION_STATUS") == rows);
        }
        // The earlier notifications were cancelled, so an empty manager means neither push posted
        // one.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void noPostNotificationWhenTheSoundSettingIsOffOrAScreenIsVisible() throws Exception {
        // With the setting off, the post is stored but not notified.
        prefs.edit().putBoolean("storyMsgNotificationSound", false).apply();
        pushPost(5116);
        prefs.edit().putBoolean("storyMsgNotificationSound", true).apply();
        ActivityController<MessageList> screen = Robolectric.buildActivity(MessageList.class).setup();
        // A visible list screen also keeps the post from being notified.
        pushPost(5042);
        screen.pause().stop().destroy();

        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aNotificationPayloadIsNotifiedAndEveryPushRefreshesTheScreens() {
        List<String> refreshes = new ArrayList<>();
        BroadcastReceiver screens = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each refresh action in the order it arrives.
                refreshes.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("newCommunityMessage");
        filter.addAction("newMessageMainActivity");
        LocalBroadcastManager.getInstance(app).registerReceiver(screens, filter);

        // An empty data message notifies nothing, but it still sends both refreshes.
        push();
        assertEquals(0, shadowOf(notifications).size());

        Bundle bundle = new Bundle();
        // The gcm.notification keys give the message a notification part, whose body is shown with
        // its markup stripped.
        bundle.putString("gcm.notification.e", "1");
        bundle.putString("gcm.notification.body", "Read our <i>new</i> edition");
        bundle.putString("edition", "june");
        deliver(new RemoteMessage(bundle));
        assertEquals("[Read our new edition]", lines(notification(9999)));
        // A notification payload is not stored as a message.
        assertEquals(0, queryInt("SELECT COUNT(*) FROM MESSAGES"));
        // Local broadcasts are delivered through the main looper, so it is run before the receiver
        // is removed.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(screens);
        // Each of the two pushes sent both refreshes, in this order.
        assertEquals("[newCommunityMessage, newMessageMainActivity, newCommunityMessage, newMessageMainActivity]", refreshes.toString());
    }

    @Test
    public void aNewTokenSetsTheTokenFlag() {
        // The topic subscriptions cannot be seen here: Firebase's singletons keep the first test's context.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token");
        // Receiving a token is enough to set the flag under this key.
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
    }

    /** A notification tap. */
    @Test
    public void tappingANotificationOpensItsScreen() throws Exception {
        pushMessage("8", "Holiday hours", "2024/05/30 10:00:00");
        pushPost(5116);

        // Swiping one away sends nothing.
        assertNull(notification(9999).deleteIntent);
        // Tapping the message notification opens the message list.
        notification(9999).contentIntent.send();
        assertEquals(MessageList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Tapping the post notification opens the main screen.
        notification(99).contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
