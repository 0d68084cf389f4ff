/*
 * Shows a paged list of posts for the category at index 4 of the category values, reading rows
 * from the PostViewModel cursor into a PagerViewCursorAdapter. When online, DataFetchFromJson
 * fetches a page and calls back through the SearchInterface. notifyAdapter then re-queries PAGE *
 * PAGE_SIZE rows and checks the stored "totalPages" to end paging. Scrolling requests the next
 * page through PaginationListener.loadMoreItems. Offline, loadMoreItems undoes its page step and
 * loads nothing. Swipe-to-refresh and every onResume call fetchAndRefreshData, which reloads page
 * 1.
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

public class Law extends Fragment {

    /**
     * Static, so all Law instances share these paging values; FIRST_ROW stays 0, so every query
     * starts from the first row.
     */
    private static int FIRST_ROW = 0, PAGE_SIZE = 20, PAGE = 1;
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    /**
     * Set in onCreateView; -1 skips network requests, 0 selects the general recent-post request
     * and any other id the category-wise one.
     */
    private int categoryId;
    private AppCompatActivity activity;
    private AdView adView;
    private PostViewModel postViewModel;
    private PagerViewCursorAdapter adapter;
    private GifImageView progressBar;
    private SearchInterface searchInterface;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int currentPage = 1;
    /**
     * Reported to PaginationListener through the isLastPage() and isLoading() overrides.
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

        // PAGE is static, so each new view starts over at page 1.
        PAGE = 1;

        RecyclerView mRecyclerView = view.findViewById(R.id.pagerRecyclerView);
        adView = view.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);
        progressBar = view.findViewById(R.id.contentProgressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout1);

        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);

        progressBar.setVisibility(View.VISIBLE);
        activity = (AppCompatActivity) getActivity();

        // setadapter reloads just the first PAGE_SIZE rows, while notifyAdapter reloads every page
        // fetched so far and decides whether paging has ended.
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
                // Clearing isLoading first lets isLoading() report that the page request is
                // finished.
                isLoading = false;
                // For example, PAGE 2 with PAGE_SIZE 20 shows the first 40 posts.
                int rowCount = PAGE * PAGE_SIZE;
                currentPage++;
                postViewModel.init(activity, categoryId, FIRST_ROW, rowCount);
                Cursor postData = postViewModel.getPostData().getValue();
                adapter.changeCursor(postData);
                adapter.notifyDataSetChanged();
                // totalPages defaults to 0 when the preference is absent, which marks the last
                // page on the first load here.
                // The answer just stored holds this category's page count.
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // With totalPages 2, reaching PAGE 2 sets isLastPage and paging stops.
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

        // Index 4 of the category values selects this tab's category, and that category's id feeds
        // both the network request and the local query.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 4));
        if (categoryId != -1) {
            if (Utility.isConnectingToInternet(activity)) {
                if (categoryId != 0) {
                    DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
                } else {
                    DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
                }
            }
        }

        // Set Adapter on Recycler View
        postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
        Cursor cursor = postViewModel.getPostData().getValue();
        // The adapter starts from the cursor already held by the view model, so stored posts show
        // before any network answer arrives.
        adapter = new PagerViewCursorAdapter(activity, cursor);
        mRecyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        // Set item click Listener
        adapter.setOnItemClickListener(new PagerViewCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View holder, int position, Cursor cursor) {
                Utility.setScaleAnimation(holder);
                Utility.openDetailPage(position, cursor, activity);
            }
        });
        // Runs once the click listener is attached, so the rows bound from here on open the detail
        // page when tapped.
        adapter.notifyDataSetChanged();

        // SetRefreshing Layout Listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the shared static paging values to page 1 with 20 rows per page.
                FIRST_ROW = 0;
                PAGE_SIZE = 20;
                PAGE = 1;

                progressBar.setVisibility(View.VISIBLE);
                fetchAndRefreshData();
                // Only the swipe spinner stops here; the GIF progress bar is hidden later by a
                // callback or by the offline branch of fetchAndRefreshData.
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
                // isLoading stays true until notifyAdapter runs for the requested page, or until
                // the offline branch below clears it.
                isLoading = true;
                totalPages =  sharedPreferences.getInt("totalPages", 0);
                PAGE++;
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
     * Online with a known category, this requests page 1 and lets the SearchInterface callback
     * update the list; otherwise, including a category id of -1, it shows the first PAGE_SIZE rows
     * from the view model at once.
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


    /**
     * Runs after onCreateView and on every return to this fragment, so the list reloads page 1
     * each time it resumes: from the network when online, from the view model otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchAndRefreshData();
    }
}
