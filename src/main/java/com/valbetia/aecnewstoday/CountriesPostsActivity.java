/*
 * Shows one category's portal posts: the request is started, its callbacks refresh the list, and a
 * tapped row opens DetailActivity with its position. The rows and DetailActivity both read the
 * same shared post list, so the position passed in the intent indexes the same entries.
 */
package com.valbetia.aecnewstoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.adapters.CategoryPostsArrayListAdapter;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.Utility;

/**
 * Lists the portal's posts of the category slug in extra "categorySlug", titled with extra
 * "categorySlugTitle". The posts live in DataFetchFromJson's shared list, which DetailActivity
 * reads for "Class" "CountriesPostsActivity".
 */
public class CountriesPostsActivity extends AppCompatActivity {

    private CategoryPostsArrayListAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries_posts);

        // The toolbar title comes from the extra.
        Utility.setBackToolbar(this, getIntent().getStringExtra("categorySlugTitle"));

        progressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.postsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The request empties the shared list at once and refills it when the portal answers.
        DataFetchFromJson.getRecentPostCatWiseUsingSlugRequest(getIntent().getStringExtra("categorySlug"), new SearchInterface() {
            // Both callbacks read the adapter field, which is assigned below. They must not run
            // before onCreate has reached that line.
            @Override
            public void notifyAdapter() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setadapter() {
                // Besides refreshing the rows, setadapter hides the progress bar, which the
                // activity sets nowhere else.
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        });
        // The adapter wraps the list returned by DataFetchFromJson.getPost(), which the request
        // refills.
        adapter = new CategoryPostsArrayListAdapter(this, DataFetchFromJson.getPost());
        adapter.setOnItemClickListener((view, pos) -> {
            Utility.setScaleAnimation(view);
            Intent intent = new Intent(this, DetailActivity.class);
            // The extras "Class" and "Postion", spelled as DetailActivity reads them, tell it
            // which list to read and at which index.
            intent.putExtra("Class", "CountriesPostsActivity");
            intent.putExtra("Postion", pos);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        // Clears AppController's visibility flag before super.onPause; onResume sets it again
        // before super.onResume.
        AppController.activityPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.activityResumed();
        super.onResume();
    }
}
