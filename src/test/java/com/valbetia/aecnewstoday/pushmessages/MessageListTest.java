/*
 * Checks the message list screen against rows written straight into the MESSAGES table. It covers
 * the newest-first listing, the read-marking service started from a notification, the welcome
 * entry shown with no messages, and multi-select share, copy and delete with confirmation. It also
 * covers delete all and the back behaviour when opened from a notification. open builds the
 * activity through to resume, and the gesture and action helpers act on the current list, so open
 * must come first. Each test's screen is torn down afterward so its broadcast receiver does not
 * stay registered.
 */
package com.valbetia.aecnewstoday.pushmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.database.DBHelper;
import com.valbetia.aecnewstoday.database.DBUtility;
import com.valbetia.aecnewstoday.services.OtherPreferenceIntentService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages. */
public class MessageListTest extends AppTestBase {
    private ActivityController<MessageList> screen;
    private MessageList messages;
    private ListView list;

    @After
    public void closeScreen() {
        // Its receiver would otherwise stay with the process-wide LocalBroadcastManager.
        screen.pause().stop().destroy();
    }

    /** Stores messages as a push of kind 0 does, sent a minute apart from 30 May 2024 10:00. */
    private void storeMessages(String... texts) {
        // Text i is stored with MSG_SYSTEM_ID i+1 and minute i, so the last text is the newest.
        // More than 60 texts would produce an invalid minute such as 60.
        for (int i = 0; i < texts.length; i++) {
            DBHelper.getInstance(app).getWritableDatabase().execSQL(
                    "INSERT INTO MESSAGES(MSG_SYSTEM_ID,DESCRIPTION,DATETIME_SENT) VALUES(?,?,?)",
                    new Object[]{i + 1, texts[i], String.format("2024/05/30 10:%02d:00", i)});
        }
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start, resume and visibility, so the list is
        // populated once open returns.
        screen = Robolectric.buildActivity(MessageList.class, intent).setup();
        messages = screen.get();
        list = messages.findViewById(R.id.listView);
    }

    private String text(int position, int id) {
        // getChildAt counts visible child views, so the position works only for rows currently on
        // screen.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private void longPress(int position) {
        View row = list.getChildAt(position);
        // The press lands at the row's centre in list coordinates, so the list maps it to that
        // row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper clock is advanced past the long-press timeout while the finger is down, so
        // the long-press callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Lifting after the long press means no ordinary click is reported.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position) {
        // In selection mode an item click toggles that row's check instead of opening it.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** Clicks an item of the multi-select bar. */
    private void action(int id) {
        // The selection bar's items sit in the window's decor view, outside the content view, so
        // they are found from the window.
        messages.getWindow().getDecorView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fromANotificationItListsTheNewestMessagesMarksThemReadAndBackOpensTheMainScreen() throws Exception {
        String[] texts = new String[30];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "Message " + i;
        }
        storeMessages(texts);

        // With FromClass set to Notification, back starts the main screen rather than just
        // closing.
        open(new Intent(app, MessageList.class).putExtra("FromClass", "Notification"));

        // 30 messages are stored but only the newest 25 are listed.
        assertEquals(25, list.getCount());
        assertEquals("Message 29", text(0, R.id.tvDescription));
        assertEquals("Message 28", text(1, R.id.tvDescription));
        // The time and day labels both come from the stored send time of the newest row.
        assertEquals("10:29", text(0, R.id.TvTime));
        assertEquals("30 May, 2024", text(0, R.id.TvTimePeriod));
        // The host runs the service the screen started; the unread count on the badge drops.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OtherPreferenceIntentService.class.getName(), started.getComponent().getClassName());
        // All 30 are still unread: the screen only starts the service, and the marking is done by
        // the service.
        assertEquals(30, DBUtility.QueryDBGetNoOfUnreadMsg(app));
        // startCommand hands the intent to the IntentService's worker thread, so the count is
        // polled rather than read once.
        Robolectric.buildIntentService(OtherPreferenceIntentService.class, started).create().startCommand(0, 1);
        waitUntil(() -> DBUtility.QueryDBGetNoOfUnreadMsg(app) == 0);

        messages.onBackPressed();
        Intent main = shadowOf(messages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(messages.isFinishing());
    }

    @Test
    public void withoutMessagesTheWelcomeEntryShows() {
        open(new Intent(app, MessageList.class));

        assertEquals(View.VISIBLE, messages.findViewById(R.id.rlMessageLayout).getVisibility());
        assertEquals("Welcome to AEC News Today app.", ((TextView) messages.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("Today", ((TextView) messages.findViewById(R.id.TvTimePeriod)).getText().toString());
        // The welcome entry is its own layout, not a list row, so the list stays empty.
        assertEquals(0, list.getCount());

        // A message that arrives now is listed and can be selected.
        storeMessages("first");
        // The broadcast makes the open screen reread the table and swap the welcome entry for the
        // list.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("newCommunityMessage"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, messages.findViewById(R.id.rlMessageLayout).getVisibility());
        longPress(0);
        // The long press starts multi-select with the pressed row checked.
        assertEquals(1, list.getCheckedItemCount());
    }

    /** On a phone 411 dp wide the three actions show on the bar. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void selectedMessagesAreSharedCopiedAndDeletedAfterConfirming() {
        // Rows are listed newest first: row 0 is third, row 1 is second, row 2 is first.
        storeMessages("first", "<b>second</b>", "third");
        open(new Intent(app, MessageList.class));

        longPress(0);
        // Rows 0 and 2 select third and first, yet the shared text lists them oldest first with a
        // newline after each.
        tap(2);
        action(R.id.action_menu_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("first\nthird\n", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
        // Sharing ends the selection.
        assertEquals(0, list.getCheckedItemCount());

        longPress(1);
        tap(2);
        action(R.id.action_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Rows 1 and 2 are second and first; the copy lists them oldest first, drops the bold
        // markup and has no trailing newline, unlike the shared text.
        assertEquals("first\nsecond", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        longPress(0);
        tap(1);
        action(R.id.action_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling deletes nothing and leaves the selection open, so the next delete needs no
        // new selection.
        assertEquals(3, queryInt("SELECT COUNT(*) FROM MESSAGES"));
        action(R.id.action_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 0 and 1, third and second, are gone, leaving first.
        assertEquals(1, list.getCount());
        assertEquals("first", text(0, R.id.tvDescription));
        assertEquals(1, queryInt("SELECT COUNT(*) FROM MESSAGES WHERE DESCRIPTION = 'first'"));

        // Deleting the last one leaves the welcome entry.
        longPress(0);
        action(R.id.action_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.rlMessageLayout).getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheListAndReopensIt() {
        storeMessages("one", "two");
        open(new Intent(app, MessageList.class));

        // The menu item acts at once, with no confirmation dialog in between.
        shadowOf(messages).clickMenuItem(R.id.action_menu_delete_all);

        assertEquals(0, queryInt("SELECT COUNT(*) FROM MESSAGES"));
        // The screen closes itself and starts a new MessageList in its place.
        assertTrue(messages.isFinishing());
        Intent again = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), again.getComponent().getClassName());
    }
}
