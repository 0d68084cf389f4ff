/*
 * Shows one category's posts as a paged vertical list with a banner ad, pull-to-refresh and
 * tap-to-open detail, using its own static paging fields. Every cursor comes from PostViewModel
 * right after an init call with the category, first row and row count. DataFetchFromJson requests
 * are handed the searchInterface callbacks, which re-init the view model and swap the adapter's
 * cursor. A scroll load raises PAGE and requests that page when online; offline it rolls PAGE back
 * and shows nothing new. onResume and pull-to-refresh both go through fetchAndRefreshData.
 */
package com.valbetia.aecnewstoday.fragment.tabfragment;

import android.annotation.SuppressLint;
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

public class Featured extends Fragment {

    private PagerViewCursorAdapter adapter;
    private PostViewModel postViewModel;
    /**
     * Static and shared by all Featured instances. These values are separate from Editorial's. The
     * visible row count is PAGE * PAGE_SIZE, for example page 2 shows 40 rows.
     */
    private static int FIRST_ROW = 0, PAGE_SIZE = 20, PAGE = 1;
    private int currentPage = 1;
    /**
     * Read by PaginationListener through the overrides below. isLoading guards against overlapping
     * loads, and isLastPage is cleared only by pull-to-refresh.
     */
    private boolean isLastPage = false, isLoading = false;
    private GifImageView progressBar;
    /**
     * Static, so it is built once from the application instance when the class loads; "totalPages"
     * is read from it after page loads.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    private SearchInterface searchInterface;
    private int totalPages = 0;
    /**
     * -1 skips the network entirely, 0 chooses getRecentPostRequest, and any other id the
     * category-wise request.
     */
    private int categoryId = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatActivity activity;
    private AdView adView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @SuppressLint({"UseRequireInsteadOfGet", "NotifyDataSetChanged"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pager_view, container, false);
        // Only PAGE is reset for each new view; FIRST_ROW and PAGE_SIZE keep their static values.
        PAGE = 1;

        adView = view.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);

        RecyclerView mRecyclerView = view.findViewById(R.id.pagerRecyclerView);
        progressBar = view.findViewById(R.id.contentProgressBar);
        progressBar.setVisibility(View.GONE);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout1);
        // Scoped to this fragment; each init call below gives it a new row range before its value
        // is read.
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        activity = ((AppCompatActivity) getActivity());
        progressBar.setVisibility(View.VISIBLE);

        // setadapter shows the first PAGE_SIZE rows. notifyAdapter widens the cursor to
        // PAGE * PAGE_SIZE rows after a later page arrives.
        searchInterface = new SearchInterface() {

            @Override
            public void setadapter() {
                // The value is read straight after init rather than observed; nothing in this
                // class observes getPostData.
                postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
                Cursor cursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void notifyAdapter() {

                // Cleared first so another scroll load can start once this page is shown.
                isLoading = false;

                // Example: after the first scroll load PAGE is 2, so the cursor is rebuilt over 40
                // rows from FIRST_ROW.
                int rowCount = PAGE * PAGE_SIZE;
                currentPage++;
                postViewModel.init(activity, categoryId, FIRST_ROW, rowCount);
                Cursor cursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                // For example, with totalPages 2, PAGE 2 sets isLastPage and stops further load
                // requests.
                // The answer just stored holds this category's page count.
                totalPages = sharedPreferences.getInt("totalPages", 0);
                if (PAGE >= totalPages) {
                    isLastPage = true;
                }
                progressBar.setVisibility(View.GONE);
            }
        };

        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The fixed argument 3 selects this tab's category; Editorial passes 2.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 3));

        // A reply comes later through searchInterface; the database rows below show at once, and
        // offline nothing is requested.
        if (categoryId != -1) {
            if (Utility.isConnectingToInternet(activity)) {
                if (categoryId != 0) {
                    DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
                } else {
                    DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
                }
            }
        }

        // First fill comes straight from the database, so stored posts appear before any reply and
        // without a connection.
        postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
        Cursor cursor = postViewModel.getPostData().getValue();

        adapter = new PagerViewCursorAdapter(activity, cursor);
        mRecyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        // Item taps run a short scale animation and open the detail page for that cursor row.
        adapter.setOnItemClickListener(new PagerViewCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, int position, Cursor cursor) {
                Utility.setScaleAnimation(itemView);
                Utility.openDetailPage(position, cursor, activity);
            }
        });

        adapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Resets the shared statics so the next scroll load asks for page 2 again.
                FIRST_ROW = 0;
                PAGE_SIZE = 20;
                PAGE = 1;

                progressBar.setVisibility(View.VISIBLE);
                fetchAndRefreshData();

                swipeRefreshLayout.setRefreshing(false);

                // Clearing both flags lets scroll loading start again on a list that had reached
                // its end.
                isLoading = false;
                isLastPage = false;

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        mRecyclerView.addOnScrollListener(new PaginationListener(linearLayoutManager, adView) {
            @Override
            protected void loadMoreItems() {

                // Set before the request so the scroll listener does not begin another load while
                // this one runs.
                isLoading = true;
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // Raised before the request; the first scroll load asks for page 2.
                PAGE += 1;

                progressBar.setVisibility(View.VISIBLE);

                if (Utility.isConnectingToInternet(getActivity())) {

                    if (categoryId != 0) {
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, PAGE, searchInterface);
                    } else {
                        DataFetchFromJson.getRecentPostRequest(activity, categoryId, PAGE, searchInterface);
                    }

                } else {
                    // Offline no page is asked for, so this load ends here on the same page.
                    PAGE--;
                    // Unlike Editorial, offline loads neither widen the cursor nor set isLastPage,
                    // so a later scroll load can be tried again.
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
     * Online, this requests page 1 and lets setadapter refresh the list. Offline, or with no
     * category id (-1), it reads the first PAGE_SIZE rows straight from the database.
     */
    private void fetchAndRefreshData() {
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId != 0) {
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
            }
        } else {
            // Also taken when categoryId is -1, so a tab with no category still shows whatever the
            // database returns for it.
            postViewModel.init(activity, categoryId, FIRST_ROW, PAGE_SIZE);
            Cursor cursor = postViewModel.getPostData().getValue();
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display too, right after onCreateView, so with a connection page 1 is
        // requested here as well.
        fetchAndRefreshData();
    }

}
