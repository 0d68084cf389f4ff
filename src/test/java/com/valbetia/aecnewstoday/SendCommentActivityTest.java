/*
 * Covers the comment form. A valid comment sent from the comments screen is posted and toasted;
 * the form closes two seconds later, and the comment then appears in the post's list. A blank
 * field or a missing network keeps the form open with its text.
 */
package com.valbetia.aecnewstoday;

import static com.valbetia.aecnewstoday.CommentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sending a comment. */
public class SendCommentActivityTest extends AppTestBase {

    @Test
    public void aSentCommentIsStoredByThePortalAndListedWithThePost() throws Exception {
        // Post 5012's comments screen is opened first, so the form is built from the intent its
        // add button actually starts.
        Intent opened = new Intent(app, CommentActivity.class).putExtra("postId", 5012);
        ActivityController<CommentActivity> comments = Robolectric.buildActivity(CommentActivity.class, opened).setup();
        // Waits for the comment list to finish loading before the tap.
        waitUntil(() -> comments.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        comments.get().findViewById(R.id.fabAddComment).performClick();
        SendCommentActivity form = Robolectric.buildActivity(SendCommentActivity.class,
                shadowOf(comments.get()).getNextStartedActivity()).setup().get();
        // The ampersand in the comment checks that it is stored and shown as typed.
        fill(form, "Jane Doe", "jane@example.com", "Rates should stay put & so should fees.");
        form.findViewById(R.id.btnSend).performClick();

        waitUntil(() -> "Your comment has been posted successfully. Awaiting moderation.".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the toast the form is still open; it closes only once two seconds of
        // main-thread time have passed.
        assertFalse(form.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(form.isFinishing());

        // Pausing and resuming makes the comments screen load again, which picks up the new
        // comment.
        comments.pause().resume();
        RecyclerView rows = comments.get().findViewById(R.id.commentRecyclerView);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("Jane Doe", text(rows.getChildAt(0), R.id.tvCommentAuthor));
        assertEquals("Rates should stay put & so should fees.", text(rows.getChildAt(0), R.id.tvComment));
    }

    @Test
    public void anEmptyFieldOrNoNetworkKeepsTheFormOpen() throws Exception {
        Intent opened = new Intent(app, SendCommentActivity.class).putExtra("postId", 5012).putExtra("title", "Add Comment");
        SendCommentActivity form = Robolectric.buildActivity(SendCommentActivity.class, opened).setup().get();
        // A comment made only of spaces counts as empty.
        fill(form, "Jane Doe", "jane@example.com", "   ");
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Please fill all the required(*) fields", ShadowToast.getTextOfLatestToast());

        goOffline();
        fill(form, "Jane Doe", "jane@example.com", "Nice");
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());
        // After the same two seconds, the offline form is still open and keeps the typed comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(form.isFinishing());
        assertEquals("Nice", ((EditText) form.findViewById(R.id.input_content)).getText().toString());
    }

    /**
     * Replaces the whole text of all three fields on each call.
     */
    private static void fill(SendCommentActivity form, String name, String email, String comment) {
        ((EditText) form.findViewById(R.id.input_name)).setText(name);
        ((EditText) form.findViewById(R.id.input_email)).setText(email);
        ((EditText) form.findViewById(R.id.input_content)).setText(comment);
    }
}
