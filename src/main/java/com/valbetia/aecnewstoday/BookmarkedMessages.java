package com.valbetia.aecnewstoday;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle("Bookmarks");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getColor(R.color.TitleTextColor));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getColor(R.color.StatusBarColor));

        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.bookmarkRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookmarkMessageAdapter(this, WordPressTableUtility.getBookmarkedArticles(this));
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
        adapter.changeCursor(WordPressTableUtility.getBookmarkedArticles(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        AppController.activityPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.activityResumed();
        super.onResume();
    }
}
