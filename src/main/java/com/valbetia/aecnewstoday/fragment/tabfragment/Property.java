/*
 * Shows a paged vertical news list for one category with a banner ad, pull-to-refresh and
 * tap-to-open details. onCreateView loads the stored rows from PostViewModel into a cursor adapter
 * and, online, asks DataFetchFromJson for page 1, passing searchInterface as the callback.
 * loadMoreItems advances PAGE and requests that page; notifyAdapter reloads rows from row 0 up to
 * PAGE * PAGE_SIZE and ends paging once PAGE reaches the "totalPages" preference. No observer is
 * registered on the view model's data, so the cursor is changed only through changeCursor in the
 * two callbacks and in fetchAndRefreshData.
 */
package com.valbetia.aecnewstoday.fragment.tabfragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Same paging tab as PhotoAndVideo, for the category found by getCategoryValues(activity, 5). It
 * has its own static PAGE, FIRST_ROW and PAGE_SIZE.
 */
public class Property extends Fragment {

    private GifImageView progressBar;
    private PagerViewCursorAdapter adapter;
    /**
     * Resolved in onCreateView. -1 means no network request is made, 0 selects
     * getRecentPostRequest, and any other id selects the category-wise request.
     */
    private int categoryId;
    private AppCompatActivity activity;
    /**
     * Static and created when the class loads, from the application instance. notifyAdapter reads
     * the "totalPages" value stored in it.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    private PostViewModel postViewModel;
    private int currentPage = 1;
    /**
     * Static, so it is shared by every Property instance. onCreateView and swipe refresh reset it
     * to 1.
     */
    private static int PAGE = 1;
    /**
     * Always 0 here; every reload starts at the first row.
     */
    private static int FIRST_ROW = 0;
    /**
     * Passed to postViewModel.init after FIRST_ROW, and the row count step: PAGE 2 * 20 = 40.
     */
    private static int PAGE_SIZE = 20;
    /**
     * Read by PaginationListener. Once set by notifyAdapter, it goes back to false only on a swipe
     * refresh.
     */
    private boolean isLastPage = false;
    /**
     * Set while a load-more is pending. notifyAdapter or the offline branch of loadMoreItems
     * clears it.
     */
    private boolean isLoading = false;
    private int totalPages = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchInterface searchInterface;
    private AdView adView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager_view, container, false);

        // The counter is shared through the static field, so each new view starts it again at page
        // 1.
        PAGE = 1;
        activity = (AppCompatActivity) getActivity();
        adView = v.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);

        RecyclerView recyclerView = v.findViewById(R.id.pagerRecyclerView);
        progressBar = v.findViewById(R.id.contentProgressBar);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout1);
        // Scoped to the fragment, so repeated lookups return the same PostViewModel.
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        progressBar.setVisibility(View.VISIBLE);
        searchInterface = new SearchInterface() {
            @Override
            public void setadapter() {
                // Runs after a page-1 request: reloads the first PAGE_SIZE rows and replaces the
                // adapter's cursor.
                postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
                Cursor cursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void notifyAdapter() {
                isLoading = false;
                // Earlier pages are reloaded along with the new one. For example, after two
                // load-mores PAGE is 3 and the cursor is asked for 60 rows starting at row 0.
                int rowCount = PAGE * PAGE_SIZE;
                currentPage++;
                postViewModel.init(activity, categoryId, FIRST_ROW, rowCount);
                Cursor cursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                // The answer just stored holds this category's page count. Its default 0 ends
                // paging after the first load-more.
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // For example, if totalPages is 3, the load that reaches PAGE 3 sets isLastPage
                // and paging stops there.
                if (PAGE >= totalPages) {
                    isLastPage = true;
                }
                progressBar.setVisibility(View.GONE);
            }
        };
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Category index 5 selects this tab's category. The id it returns is used by every request
        // below.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 5));
        // Offline, or with id -1, no request is sent; the list relies on the stored rows loaded
        // next.
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId != 0) {
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
            }
        }


        // Stored rows are loaded at once, so the adapter has a cursor before any callback replaces
        // it.
        postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
        Cursor cursor = postViewModel.getPostData().getValue();
        adapter = new PagerViewCursorAdapter(activity, cursor);
        // This is the only place the adapter is set on the list; later updates go through
        // changeCursor.
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new PagerViewCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int itemPosition, Cursor cursor) {
                Utility.setScaleAnimation(v);
                Utility.openDetailPage(itemPosition, cursor, activity);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the shared paging values, so that the reload below asks for page 1 only.
                FIRST_ROW = 0;
                PAGE_SIZE = 20;
                PAGE = 1;
                progressBar.setVisibility(View.VISIBLE);
                fetchAndRefreshData();
                swipeRefreshLayout.setRefreshing(false);
                // Cleared after fetchAndRefreshData starts, so scrolling can page forward again
                // from page 2.
                isLoading = false;
                isLastPage = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new PaginationListener(linearLayoutManager, adView) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // Advanced before the request, so the next page is fetched and notifyAdapter's
                // row count uses this value.
                PAGE++;
                progressBar.setVisibility(View.VISIBLE);
                if (Utility.isConnectingToInternet(activity)) {
                    if (categoryId != 0) {
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, PAGE, searchInterface);
                    } else {
                        DataFetchFromJson.getRecentPostRequest(activity, categoryId, PAGE, searchInterface);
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
        return v;
    }

    /**
     * Online, page 1 is requested again. Offline, or with no category id (-1), the stored rows are
     * reloaded from the view model.
     */
    private void fetchAndRefreshData() {
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId != 0) {
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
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
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView, so the list is refreshed on first display and again
        // whenever the tab resumes.
        fetchAndRefreshData();
    }

}
