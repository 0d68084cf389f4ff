/*
 * Tests the comments screen. A search for "trade" opens the second hit in DetailActivity, and its
 * fab menu starts CommentActivity for that post. CommentActivity loads the post's comments from
 * the portal and hides its progress bar when the request ends. Its add button then starts
 * SendCommentActivity with the same post id. A post with no comments lists none.
 */
package com.valbetia.aecnewstoday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.utils.Search;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Comments. */
public class CommentActivityTest extends AppTestBase {

    @Test
    public void aSearchHitsCommentsAreListedAndOpenTheFormForThatPost() throws Exception {
        Search search = Robolectric.buildActivity(Search.class, new Intent(app, Search.class).putExtra("Query", "trade")).setup().get();
        RecyclerView hits = search.findViewById(R.id.searchRecyclerView);
        // The search must return exactly two hits before row 1 is tapped.
        waitUntil(() -> hits.getChildCount() == 2);
        hits.getChildAt(1).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // The main fab opens the menu first; fab1 then starts the comments screen.
        detail.findViewById(R.id.fab).performClick();
        detail.findViewById(R.id.fab1).performClick();

        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, opened).setup().get();
        // The progress bar turning GONE marks the end of the comment request, after which the rows
        // have been bound.
        waitUntil(() -> comments.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView rows = comments.findViewById(R.id.commentRecyclerView);
        assertEquals(1, rows.getChildCount());
        assertEquals("Kevin", text(rows.getChildAt(0), R.id.tvCommentAuthor));
        // The date is shown as day, month, weekday and year.
        assertEquals("22 May, Wed 2024", text(rows.getChildAt(0), R.id.tvCommentDate));
        assertEquals("A review is long overdue.", text(rows.getChildAt(0), R.id.tvComment));

        comments.findViewById(R.id.fabAddComment).performClick();
        Intent form = shadowOf(comments).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), form.getComponent().getClassName());
        // The tapped hit's id, 5169, must travel through DetailActivity and CommentActivity into
        // the form's "postId" extra.
        assertEquals(5169, form.getIntExtra("postId", 0));
    }

    @Test
    public void aPostWithoutCommentsListsNone() throws Exception {
        Intent opened = new Intent(app, CommentActivity.class).putExtra("postId", 5012)
                .putExtra("postURL", "https://portal.example/2024/05/30/central-bank-holds-rates-steady/");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, opened).setup().get();
        waitUntil(() -> comments.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // This checks the adapter's item count rather than the laid-out children, so an empty
        // answer is confirmed directly.
        assertEquals(0, ((RecyclerView) comments.findViewById(R.id.commentRecyclerView)).getAdapter().getItemCount());
    }

    static String text(View row, int id) {
        // Trimmed so that leading or trailing whitespace in the bound text does not affect the
        // comparison.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }
}
