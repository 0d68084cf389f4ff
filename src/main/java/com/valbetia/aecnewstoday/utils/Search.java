/*
 * Shows the search hits for the "Query" extra under a back toolbar titled with that query. Once
 * the connectivity check passes, SearchViewModel.init starts the lookup with a callback. The
 * adapter wraps the view model's current list value, and the callback refreshes that adapter as
 * results arrive, hiding the spinner on setadapter. A tapped row starts DetailActivity with
 * "Class" "Search" and the row position. onPause and onResume report this screen's visibility to
 * AppController.
 */
package com.valbetia.aecnewstoday.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.DetailActivity;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.adapters.SearchArrayListAdapter;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.viewModel.SearchViewModel;

/**
 * Lists the portal's search hits for extra "Query", titled with the query. The hits live in
 * DataFetchFromJson's shared list, which DetailActivity reads for "Class" "Search".
 */
public class Search extends AppCompatActivity {

    private SearchArrayListAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        String query = getIntent().getStringExtra("Query");
        Utility.setBackToolbar(this, query);

        progressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.searchRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // With no connection, the screen stays empty apart from a toast. The view model is never
        // initialised, and no adapter is attached to the list.
        if (!Utility.isConnectingToInternet(this)) {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }

        SearchViewModel searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // Both callbacks use the adapter field, which is only assigned after init returns, so they
        // must not fire before that assignment.
        searchViewModel.init(query, new SearchInterface() {
            @Override
            public void notifyAdapter() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setadapter() {
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        });
        // The adapter takes whatever list getPostData holds at this moment; the callbacks above
        // only call notifyDataSetChanged on it.
        adapter = new SearchArrayListAdapter(this, searchViewModel.getPostData().getValue());
        adapter.setOnItemClickListener((view, position) -> {
            Utility.setScaleAnimation(view);
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("Class", "Search");
            intent.putExtra("Postion", position);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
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
