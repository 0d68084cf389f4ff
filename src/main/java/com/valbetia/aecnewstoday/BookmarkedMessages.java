/*
 * Shows the stored bookmarked articles in a list and reloads them each time the screen comes back
 * after being stopped. Tapping a row opens that article's detail page, and the screen reports its
 * visibility to AppController.
 */
package com.valbetia.aecnewstoday;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.adapters.BookmarkMessageAdapter;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.aecnewstoday.utils.Utility;

/**
 * Lists the stored posts bookmarked in DetailActivity, newest first; a row opens its detail page.
 */
public class BookmarkedMessages extends AppCompatActivity {

    private BookmarkMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarked_messages);

        Utility.setBackToolbar(this, "Bookmarks");

        RecyclerView recyclerView = findViewById(R.id.bookmarkRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load happens here. onRestart is not called on the first start, only on a
        // return after onStop.
        adapter = new BookmarkMessageAdapter(this, WordPressTableUtility.getBookmarkedArticles(this));
        // The listener receives the row's view, its position and the cursor, all of which
        // openDetailPage uses.
        adapter.setOnItemClickListener((view, position, cursor) -> {
            Utility.setScaleAnimation(view);
            Utility.openDetailPage(position, cursor, this);
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Back from a detail page, whose bookmark may have been removed: the list is read again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Gives the adapter a fresh query, so rows removed while away disappear.
        adapter.changeCursor(WordPressTableUtility.getBookmarkedArticles(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // The visibility flag is cleared before super.onPause and set before super.onResume, in
        // the same order as on the other screens.
        AppController.activityPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.activityResumed();
        super.onResume();
    }
}
