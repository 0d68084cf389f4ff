/*
 * Shows a vertically scrolling, paged list of posts for the category at index 0 of the category
 * values, drawing rows from the PostViewModel cursor through a PagerViewCursorAdapter. When
 * online, DataFetchFromJson requests a page and reports back through the SearchInterface
 * callbacks. Those callbacks re-query the view model and update the adapter, and notifyAdapter
 * also checks the stored "totalPages" to end paging. PaginationListener calls loadMoreItems to
 * advance the static PAGE. Swipe-to-refresh and a local "newMessageMainActivity" broadcast both go
 * through fetchAndRefreshData to reload page 1. onAttach must run before onCreateView, because the
 * receiver is registered with the context it stores.
 */
package com.valbetia.aecnewstoday.fragment.tabfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.adapters.PagerViewCursorAdapter;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.PaginationListener;
import com.valbetia.aecnewstoday.utils.Utility;
import com.valbetia.aecnewstoday.viewModel.PostViewModel;
import com.google.android.gms.ads.AdView;

import pl.droidsonroids.gif.GifImageView;

public class LatestStories extends Fragment {

    /**
     * These are static, so every LatestStories instance shares one paging state; FIRST_ROW stays 0
     * here, so each query starts at the first row and only its row count grows.
     */
    private static int FIRST_ROW = 0, PAGE_SIZE = 20, PAGE = 1;
    /**
     * Created once when the class initialises, from the application instance, and read for the
     * "totalPages" value after each page is loaded.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    private RecyclerView mRecyclerView;
    private PagerViewCursorAdapter adapter;
    private AppCompatActivity activity;
    private PostViewModel postViewModel;
    private GifImageView progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchInterface searchInterface;
    /**
     * categoryId is filled in onCreateView; -1 skips every network request, 0 picks the general
     * recent-post request and any other value the category-wise one.
     */
    private int categoryId = 0, currentPage = 1;
    private AdView adView;
    private Context context;
    /**
     * Handed to PaginationListener through the isLastPage() and isLoading() overrides below.
     */
    private boolean isLastPage = false, isLoading = false;
    private int totalPages = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_view, container, false);

        // PAGE is static, so a new view restarts at page 1 even if an earlier instance had
        // scrolled further.
        PAGE = 1;

        activity = (AppCompatActivity) getActivity();

        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        adView = view.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);

        mRecyclerView = view.findViewById(R.id.pagerRecyclerView);
        progressBar = view.findViewById(R.id.contentProgressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout1);

        progressBar.setVisibility(View.VISIBLE);

        // Both callbacks re-query the view model and swap the adapter's cursor: setadapter shows
        // only the first PAGE_SIZE rows, while notifyAdapter shows every page loaded so far.
        searchInterface = new SearchInterface() {
            @Override
            public void setadapter() {
                postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
                Cursor postData = postViewModel.getPostData().getValue();
                adapter.changeCursor(postData);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void notifyAdapter() {
                isLoading = false;
                // The row count covers all pages loaded; for example, PAGE 3 with PAGE_SIZE 20
                // gives 60 rows.
                int rowCount = PAGE * PAGE_SIZE;
                isLoading = true;
                postViewModel.init(activity, categoryId, FIRST_ROW, rowCount);
                Cursor postData = postViewModel.getPostData().getValue();
                adapter.changeCursor(postData);
                adapter.notifyDataSetChanged();

                isLoading = false;
                // The answer just stored holds this category's page count; a missing
                // "totalPages" key (default 0) ends paging on the first page loaded this way.
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // With totalPages 3, reaching PAGE 3 sets isLastPage, and isLastPage() then
                // reports the end to the listener.
                if (PAGE >= totalPages) {
                    isLastPage = true;
                }
                progressBar.setVisibility(View.GONE);
            }
        };

        // Set layout manager on Recycler View
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Index 0 of the category values selects this tab's category, and that category's id
        // drives both the network request and the local query.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 0));
        if (categoryId != -1) {
            if (Utility.isConnectingToInternet(activity)) {
                if (categoryId != 0) {
                    DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
                } else {
                    // A category id of 0 goes to the general recent-post request instead of the
                    // category-wise one.
                    DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
                }
            }
        }

        // The progress bar is hidden as soon as the request is sent; the callbacks hide it again
        // once their data is shown.
        progressBar.setVisibility(View.GONE);
        // Set Adapter on Recycler View
        postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
        adapter = new PagerViewCursorAdapter(activity, postViewModel.getPostData().getValue());
        // The view is the lifecycle owner here, so this observer goes with the view it updates.
        postViewModel.getPostData().observe(getViewLifecycleOwner(), new Observer<Cursor>() {
            @Override
            public void onChanged(@Nullable Cursor postDatas) {
                adapter.notifyDataSetChanged();
                // Each new cursor value sets the adapter on the list again, after first notifying
                // it.
                mRecyclerView.setAdapter(adapter);
            }
        });

        mRecyclerView.setAdapter(adapter);

        // Set item click Listener
        adapter.setOnItemClickListener(new PagerViewCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View holder, int position, Cursor cursor) {
                Utility.setScaleAnimation(holder);
                Utility.openDetailPage(position, cursor, activity);
            }
        });

        // SetRefreshing Layout Listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh puts the shared static paging values back to page 1 with 20 rows per
                // page.
                FIRST_ROW = 0;
                PAGE_SIZE = 20;
                PAGE = 1;

                progressBar.setVisibility(View.VISIBLE);
                fetchAndRefreshData();
                // Only the swipe spinner stops here; the GIF progress bar stays until a callback
                // or the offline branch of fetchAndRefreshData hides it.
                swipeRefreshLayout.setRefreshing(false); // Disable the progress bar

                // Reset the pagination calling variable if this variable is set true
                isLoading = false;
                isLastPage = false;
            }
        });


        // Pagination
        mRecyclerView.addOnScrollListener(new PaginationListener(linearLayoutManager,adView) {
            @Override
            protected void loadMoreItems() {
                // isLoading stays true while the request is out, and notifyAdapter clears it when
                // the page arrives.
                isLoading = true;
                // Read here so that the offline branch below can compare PAGE against the last
                // stored page count.
                totalPages =  sharedPreferences.getInt("totalPages", 0);
                PAGE++;
                Log.d("Page No: ", PAGE + "");
                progressBar.setVisibility(View.VISIBLE);
                if (Utility.isConnectingToInternet(activity)) {
                    if (categoryId != 0) {
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId,
                                PAGE, searchInterface);
                    } else {
                        DataFetchFromJson.getRecentPostRequest(activity, categoryId,
                                PAGE, searchInterface);
                    }
                } else {
                    // When offline, the next page comes straight from the view model, using the
                    // same row count rule as notifyAdapter.
                    int rowCount = PAGE * PAGE_SIZE;
                    // currentPage advances only on this offline path.
                    currentPage++;
                    postViewModel.init(activity, categoryId, FIRST_ROW, rowCount);
                    Cursor postData = postViewModel.getPostData().getValue();
                    adapter.changeCursor(postData);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    // Offline, the comparison is strict: with totalPages 3, only reaching PAGE 4
                    // sets isLastPage.
                    if (PAGE > totalPages) {
                        isLastPage = true;
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Uses the context stored in onAttach; onDestroyView unregisters the receiver, so each
        // view has only one registration.
        LocalBroadcastManager.getInstance(context).registerReceiver(newMessageReceiver,
                new IntentFilter("newMessageMainActivity"));

        return view;
    }

    /**
     * Online with a known category, this asks for page 1 and leaves the list update to the
     * SearchInterface callback; otherwise, including a category id of -1, it re-reads the first
     * PAGE_SIZE rows from the view model at once.
     */
    private void fetchAndRefreshData() {
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId != 0) {
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity,
                        categoryId, 1, searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
            }
        } else {
            postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
            adapter.changeCursor(postViewModel.getPostData().getValue());
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is kept, as onCreateView registers it again when the tabs come back.
        if (newMessageReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(newMessageReceiver);
        }
    }

    // Reloads the posts when a "newMessageMainActivity" broadcast arrives
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchAndRefreshData();
        }
    };
}
