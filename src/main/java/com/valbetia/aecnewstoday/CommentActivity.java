/*
 * Shows the comments of one post, starting a fresh portal request on every resume and refreshing
 * the list through the callback. It also opens the comment form for the same post.
 */
package com.valbetia.aecnewstoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.adapters.CommentArrayListAdapter;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.Utility;

/**
 * Lists the portal's comments on the post in extra "postId"; the button opens the comment form
 * for that post.
 */
public class CommentActivity extends AppCompatActivity {

    private int postId;
    private CommentArrayListAdapter adapter;
    private ProgressBar progressBar;
    private SearchInterface searchInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Without the extra, the id is 0, and that value is passed to both the fetch and the form.
        postId = getIntent().getIntExtra("postId", 0);
        Utility.setBackToolbar(this, "Comments");

        progressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.commentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the list returned by DataFetchFromJson.getComments(). The callbacks
        // only notify it, so it shows whatever that list holds at that moment.
        adapter = new CommentArrayListAdapter(this, DataFetchFromJson.getComments());
        recyclerView.setAdapter(adapter);
        // Both callbacks refresh the rows, and setadapter also hides the progress bar.
        searchInterface = new SearchInterface() {
            @Override
            public void notifyAdapter() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setadapter() {
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        };

        // The form receives the same postId, plus a title extra for its toolbar.
        findViewById(R.id.fabAddComment).setOnClickListener(v -> {
            Intent intent = new Intent(this, SendCommentActivity.class);
            intent.putExtra("postId", postId);
            intent.putExtra("title", "Add Comment");
            startActivity(intent);
        });
    }

    /**
     * The comments are fetched on every return, so one just sent shows up once the portal lists it.
     */
    @Override
    protected void onResume() {
        AppController.activityResumed();
        super.onResume();
        DataFetchFromJson.getCommentRequest(postId, searchInterface);
        // This refresh shows the list's current contents at once, before the portal answers.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        AppController.activityPaused();
        super.onPause();
    }
}
