/*
 * Shows a scrolling, paged list of stored posts for one category and refreshes it from the network
 * one page at a time. onCreateView looks up the category id, sends a page-1 request through
 * DataFetchFromJson, and builds a PagerViewCursorAdapter from the rows PostViewModel returns. The
 * SearchInterface callback passed with each request queries the view model again and swaps the
 * adapter's cursor. Scrolling near the end raises the static PAGE and requests that page.
 * Swipe-to-refresh resets the paging values and asks for page 1 again, and onResume runs the same
 * fetch. The isLoading and isLastPage flags hold back further scroll loads until the callback
 * clears or sets them.
 */
package com.valbetia.aecnewstoday.fragment.tabfragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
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

public class Leisure extends Fragment {
    /**
     * Built once when the class loads, from the application instance rather than the fragment's
     * context, so it exists before any view does; notifyAdapter reads its "totalPages" key.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    private PagerViewCursorAdapter adapter;
    private AppCompatActivity activity;
    private AdView adView;
    private GifImageView progressBar;
    /**
     * Starts at 0 and is replaced in onCreateView. A value of 0 selects the all-posts request
     * instead of the per-category one. A value of -1 skips the page-1 requests in onCreateView and
     * fetchAndRefreshData, but scrolling still sends it to the per-category request.
     */
    private int categoryId = 0;
    private int currentPage = 1;
    /**
     * Both flags reach PaginationListener through the isLastPage() and isLoading() overrides
     * below. loadMoreItems sets isLoading, notifyAdapter clears it and may set isLastPage, and
     * refresh clears both.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private int totalPages = 0;
    private PostViewModel postViewModel;
    private SearchInterface searchInterface;
    /**
     * PAGE_SIZE, FIRST_ROW and PAGE are static and shared by every Leisure instance. FIRST_ROW
     * starts at 0, and only refresh assigns it, again to 0.
     */
    private static int PAGE_SIZE = 20;
    private static int FIRST_ROW ;
    private static int PAGE = 1;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_view, container, false);
        // PAGE is static, so a page count left by an earlier Leisure view would otherwise carry
        // into this one; resetting it to 1 makes the first scroll ask for page 2.
        PAGE = 1;
        activity = (AppCompatActivity) getActivity();
        adView = view.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);
        RecyclerView recyclerView = view.findViewById(R.id.pagerRecyclerView);
        progressBar = view.findViewById(R.id.contentProgressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout1);
        // Scoped to this fragment. Every list update below calls init with a row window and then
        // reads the resulting cursor through getPostData().getValue().
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        progressBar.setVisibility(View.VISIBLE);

        // Handed to each DataFetchFromJson request. setadapter shows the first PAGE_SIZE rows
        // again, while notifyAdapter widens the window to every row up to PAGE and updates the
        // paging flags.
        searchInterface = new SearchInterface() {
            @Override
            public void setadapter() {
                postViewModel.init(activity, categoryId, FIRST_ROW,PAGE_SIZE);
                Cursor pagerCursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(pagerCursor);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void notifyAdapter() {

                // Clearing the flag first lets the scroll listener ask for another page once this
                // update is shown.
                isLoading = false;
                // After the first scroll PAGE is 2, so rowCount = 2 * 20 = 40.
                int rowCount = PAGE*PAGE_SIZE;
                currentPage++;
                postViewModel.init(activity, categoryId, FIRST_ROW,rowCount);
                Cursor pagerCursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(pagerCursor);
                adapter.notifyDataSetChanged();
                // totalPages defaults to 0 when the key is absent, so the first extra page already
                // ends paging. With totalPages 3, paging ends once PAGE reaches 3.
                // The answer just stored holds this category's page count.
                totalPages = sharedPreferences.getInt("totalPages", 0);
                if (PAGE >= totalPages) {
                    isLastPage = true;
                }
                progressBar.setVisibility(View.GONE);
            }
        };


        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayout = new LinearLayoutManager(activity);
        linearLayout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayout);
        // The id comes from the category values CategoryTableUtitlity returns for 6.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 6));
        // -1 means no category id was found; only then is the first page skipped
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId  != 0 ){
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1,searchInterface);
            }
        }

        // The adapter is built from stored rows straight away, whether or not a request was sent
        // above; later callbacks only change its cursor.
        postViewModel.init(activity, categoryId,FIRST_ROW,PAGE_SIZE);
        Cursor pagerCursor = postViewModel.getPostData().getValue();
        adapter = new PagerViewCursorAdapter(activity, pagerCursor);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new PagerViewCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position, Cursor cursor) {
                Utility.setScaleAnimation(view);
                Utility.openDetailPage(position, cursor, activity);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The static paging values go back to their starting state before the
                        // fetch, so setadapter or the offline query reads a 20-row window starting
                        // at row 0.
                        FIRST_ROW = 0;
                        PAGE_SIZE = 20;
                        PAGE = 1;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchAndRefreshData();
                        // The swipe spinner stops at once rather than when the request answers;
                        // the GIF progress bar shown above stays until a callback or the offline
                        // query hides it.
                        swipeRefreshLayout.setRefreshing(false);
                        // Clearing both flags turns scroll paging back on, even after an earlier
                        // page marked the list as ended.
                        isLoading = false;
                        isLastPage = false;
                    }
                });

        recyclerView.addOnScrollListener(new PaginationListener(linearLayout, adView) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // Incremented before the request, so PAGE is the page being asked for and
                // notifyAdapter derives its row count from it.
                PAGE ++;
                progressBar.setVisibility(View.VISIBLE);
                if (Utility.isConnectingToInternet(activity)){
                    // A page number is sent, not a row offset; notifyAdapter turns it into a row
                    // count.
                    if(categoryId != 0) {
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity,categoryId,PAGE, searchInterface);
                    } else {
                        DataFetchFromJson.getRecentPostRequest(activity, categoryId, PAGE,searchInterface);
                    }
                } else {
                    // Offline no page is asked for, so this load ends here on the same page.
                    PAGE--;
                    isLoading = false;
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

        return view;
    }

    /**
     * Online, this requests page 1 and leaves the list update to the callback. Offline, or with no
     * category id (-1), it queries stored rows directly.
     */
    private void fetchAndRefreshData() {
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if(categoryId != 0) {
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity,categoryId,1, searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1,searchInterface);
            }
        } else {
            postViewModel.init(activity, categoryId,FIRST_ROW,PAGE_SIZE);
            Cursor pagerCursor = postViewModel.getPostData().getValue();
            adapter.changeCursor(pagerCursor);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment first resumes this runs right after onCreateView, so while online page
        // 1 is requested from both places. PAGE is not reset here, so paging carries on from where
        // it stood.
        fetchAndRefreshData();
    }

}
