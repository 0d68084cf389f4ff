/*
 * Shows one news category as a paged vertical list with a banner ad, pull-to-refresh and
 * tap-to-open details. onCreateView resolves the category id and, online, asks DataFetchFromJson
 * for page 1, passing the searchInterface callbacks. Those callbacks reload rows from
 * PostViewModel and swap the resulting cursor into the adapter. Scrolling runs loadMoreItems,
 * which advances PAGE and requests that page; notifyAdapter then reloads every row from row 0 up
 * to PAGE * PAGE_SIZE and stops paging once PAGE reaches the "totalPages" preference. Swipe
 * refresh and onResume both go through fetchAndRefreshData.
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
import androidx.lifecycle.Observer;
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

public class PhotoAndVideo extends Fragment {

    private GifImageView progressBar;
    private PagerViewCursorAdapter adapter;
    /**
     * Set from the category table in onCreateView. -1 skips every network request, 0 selects
     * getRecentPostRequest, and any other value selects the category-wise request.
     */
    private int categoryId;
    private AppCompatActivity activity;
    private RecyclerView mRecyclerView;
    /**
     * Static, so it is built once when the class loads, from the application instance, and is
     * shared by all instances; the "totalPages" key is read from it.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    private PostViewModel postViewModel;
    private int currentPage = 1;
    /**
     * Static, so every PhotoAndVideo instance shares it; onCreateView and swipe refresh set it
     * back to 1.
     */
    private static int PAGE = 1;
    /**
     * Passed to postViewModel.init in this order: FIRST_ROW, then PAGE_SIZE. PAGE_SIZE is also the
     * step used to build the row count, for example PAGE 3 * 20 = 60.
     */
    private static int FIRST_ROW = 0;
    private static int PAGE_SIZE = 20;
    /**
     * Returned to PaginationListener. Once notifyAdapter sets it, only a swipe refresh clears it
     * again.
     */
    private boolean isLastPage = false;
    /**
     * True from loadMoreItems until notifyAdapter runs or the offline branch backs out, so
     * PaginationListener can tell that a load is under way.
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

        // A new view starts its list at page 1, so the counter shared through the static field is
        // reset here.
        PAGE = 1;
        adView = v.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);

        mRecyclerView = v.findViewById(R.id.pagerRecyclerView);
        progressBar = v.findViewById(R.id.contentProgressBar);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout1);
        // Scoped to this fragment, so the same PostViewModel instance is returned for as long as
        // the fragment lives.
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        activity = (AppCompatActivity) getActivity();
        progressBar.setVisibility(View.VISIBLE);
        searchInterface = new SearchInterface() {
            @Override
            public void setadapter() {

                // Runs after a page-1 request: reloads the first PAGE_SIZE rows from row 0, swaps
                // that cursor into the adapter and hides the progress bar.
                postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
                Cursor cursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void notifyAdapter() {

                isLoading = false;
                // Rows are reloaded from row 0 rather than appended, so the cursor also covers
                // earlier pages. For example, after the first load-more PAGE is 2 and the cursor
                // is asked for 40 rows.
                int rowCount = PAGE * PAGE_SIZE;
                currentPage++;
                postViewModel.init(activity, categoryId, FIRST_ROW, rowCount);
                Cursor cursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                // The answer just stored holds this category's page count. If the key is missing,
                // the default 0 marks the list finished after the first load-more.
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // For example, with totalPages 5 the load that brings PAGE to 5 sets isLastPage,
                // and from then on no further load is reported as possible.
                if (PAGE >= totalPages) {
                    isLastPage = true;
                }
                progressBar.setVisibility(View.GONE);
            }
        };
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Category index 7 picks this tab's category. The resolved id decides which request is
        // sent here and in every later fetch.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 7));
        // With no id or no connection nothing is requested, and the list shows only the stored
        // rows loaded below.
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId != 0) {
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
            }
        }
        progressBar.setVisibility(View.GONE);
        // Fills the adapter from the rows already stored for the category, so the list can show
        // them whatever the network state.
        postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
        adapter = new PagerViewCursorAdapter(activity, postViewModel.getPostData().getValue());
        // Bound to the fragment view's lifecycle. Each change re-sets the adapter on the list.
        postViewModel.getPostData().observe(getViewLifecycleOwner(), new Observer<Cursor>() {
            @Override
            public void onChanged(Cursor cursor) {
                adapter.notifyDataSetChanged();
                mRecyclerView.setAdapter(adapter);
            }
        });

        mRecyclerView.setAdapter(adapter);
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
                // Puts the shared paging values back to the first page before page 1 is fetched
                // again.
                FIRST_ROW = 0;
                PAGE_SIZE = 20;
                PAGE = 1;
                progressBar.setVisibility(View.VISIBLE);
                fetchAndRefreshData();
                swipeRefreshLayout.setRefreshing(false);
                // Cleared only after the refresh has started, so that scrolling can once more load
                // from page 2 onward.
                isLoading = false;
                isLastPage = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        mRecyclerView.addOnScrollListener(new PaginationListener(linearLayoutManager, adView) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // Incremented before the request, so the request asks for the next page.
                // notifyAdapter then derives the row count from this new value.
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
     * Online, page 1 is requested and the callbacks update the cursor. Offline, or with no category
     * id (-1), the stored rows are loaded again from the view model.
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
        // onResume follows onCreateView, so the data is fetched or reloaded on first display and
        // again on each return to the tab.
        fetchAndRefreshData();
    }

}
