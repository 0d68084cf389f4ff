/*
 * Shows one category's posts as a paged vertical list with a banner ad, pull-to-refresh and
 * tap-to-open detail. Every cursor the adapter shows comes from getCursor, which re-inits
 * PostViewModel before reading it. Network requests through DataFetchFromJson are handed the
 * searchInterface callbacks, which rebuild that cursor. Paging state lives in static fields shared
 * by every Editorial instance. Each scroll load raises PAGE, then asks for that page when online
 * or just widens the cursor when offline. onResume and pull-to-refresh both go through
 * fetchAndRefreshData.
 */
package com.valbetia.aecnewstoday.fragment.tabfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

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

public class Editorial extends Fragment {

    private RecyclerView mRecyclerView;
    private PagerViewCursorAdapter adapter;
    private PostViewModel postViewModel;
    /**
     * Static, so all Editorial instances share these values. The visible row count is
     * PAGE * PAGE_SIZE, for example page 3 shows 60 rows.
     */
    private static int FIRST_ROW = 0, PAGE_SIZE = 20, PAGE = 1;
    private int currentPage = 1;
    /**
     * PaginationListener reads both through the overrides at the end of onCreateView. isLoading is
     * true while a page is requested, and isLastPage, once set, stays set until pull-to-refresh
     * clears it.
     */
    private boolean isLastPage = false, isLoading = false;
    private GifImageView progressBar;
    /**
     * Static, so it is created once from the application instance when the class loads; page loads
     * read the "totalPages" key from it.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    private SearchInterface searchInterface;
    private int totalPages = 0;
    /**
     * Decides the request type: -1 skips the network and uses only the database, 0 uses
     * getRecentPostRequest, and any other value uses the category-wise request.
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

    @SuppressLint({"NotifyDataSetChanged", "UseRequireInsteadOfGet"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pager_view, container, false);
        // PAGE is static and may still hold a later page from an earlier view; only refresh also
        // resets FIRST_ROW and PAGE_SIZE.
        PAGE = 1;
        initializer(view);

        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        activity = ((AppCompatActivity) getActivity());
        adView = view.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);

        progressBar.setVisibility(View.VISIBLE);

        // setadapter reloads the first PAGE_SIZE rows. notifyAdapter runs after a further page has
        // loaded and widens the cursor to PAGE * PAGE_SIZE rows.
        searchInterface = new SearchInterface() {

            @Override
            public void setadapter() {
                Cursor cursor = getCursor(PAGE_SIZE);
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void notifyAdapter() {

                // Cleared first so the scroll listener may ask for another page once this one is
                // shown.
                isLoading = false;

                // The cursor is rebuilt from FIRST_ROW over all pages so far instead of adding
                // only the new page.
                int rowCount = PAGE * PAGE_SIZE;
                currentPage++;
                Cursor cursor = getCursor(rowCount);
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                // For example, with totalPages 3, reaching PAGE 3 marks the list as finished and
                // stops further load requests.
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

        // The fixed argument 2 picks this tab's category; Featured passes 3.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 2));

        // Any reply arrives later through searchInterface; the database rows are shown below
        // without waiting for it, and nothing is fetched when offline.
        if (categoryId != -1) {
            if (Utility.isConnectingToInternet(activity)) {
                if (categoryId != 0) {
                    DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
                } else {
                    DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
                }
            }
        }

        Cursor cursor = getCursor(PAGE_SIZE);

        adapter = new PagerViewCursorAdapter(activity, cursor);
        mRecyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        // Tied to the view's lifecycle, so this observer is removed when the view is destroyed; on
        // each change it redraws the list and sets the adapter on it again.
        postViewModel.getPostData().observe(getViewLifecycleOwner(), new Observer<Cursor>() {
            @Override
            public void onChanged(Cursor cursor) {
                adapter.notifyDataSetChanged();
                mRecyclerView.setAdapter(adapter);
            }
        });

        adapter.setOnItemClickListener(new PagerViewCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, int position, Cursor cursor) {
                setScaleAnimation(itemView);
                Utility.openDetailPage(position, cursor, activity);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Resets the shared paging statics, so the next scroll load asks for page 2 again.
                FIRST_ROW = 0;
                PAGE_SIZE = 20;
                PAGE = 1;

                progressBar.setVisibility(View.VISIBLE);
                fetchAndRefreshData();

                swipeRefreshLayout.setRefreshing(false);

                // Clearing isLastPage lets scroll loading resume on a list that had reached its
                // end.
                isLoading = false;
                isLastPage = false;

            }
        });

        mRecyclerView.addOnScrollListener(new PaginationListener(linearLayoutManager, adView) {
            @Override
            protected void loadMoreItems() {

                // Set before the request so the scroll listener does not start a second load while
                // this one runs.
                isLoading = true;
                totalPages = sharedPreferences.getInt("totalPages", 0);
                // Raised before the request, so the first scroll load asks for page 2.
                PAGE += 1;

                progressBar.setVisibility(View.VISIBLE);

                if (Utility.isConnectingToInternet(activity)) {

                    if (categoryId != 0) {
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, PAGE, searchInterface);
                    } else {
                        DataFetchFromJson.getRecentPostRequest(activity, categoryId, PAGE, searchInterface);
                    }

                } else {
                    // Offline, nothing is requested and the cursor only widens over rows already
                    // stored; for example, PAGE 2 gives 40 rows.
                    int rowCount = PAGE * PAGE_SIZE;
                    isLoading = true;
                    currentPage++;
                    Cursor cursor = getCursor(rowCount);
                    adapter.changeCursor(cursor);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    // Offline, the end is reached once PAGE exceeds the stored count. With
                    // totalPages 3, the load that makes PAGE 4 sets it, and with no stored count
                    // (0) the first offline load does.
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

        return view;

    }

    /**
     * Online with a known category, page 1 is requested and setadapter refreshes the list when it
     * answers; otherwise the first PAGE_SIZE rows are read straight from the database.
     */
    private void fetchAndRefreshData() {
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId != 0) {
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1, searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1, searchInterface);
            }
        } else {
            Cursor cursor = getCursor(PAGE_SIZE);
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Re-initialises the view model for this category and row count, then returns the value its
     * LiveData holds right after init.
     */
    private Cursor getCursor(int rowCount) {
        // FIRST_ROW is only ever set to 0, so every cursor starts at the first stored row.
        postViewModel.init(getActivity(), categoryId, FIRST_ROW, rowCount);
        return postViewModel.getPostData().getValue();
    }

    private void initializer(View view) {
        mRecyclerView = view.findViewById(R.id.pagerRecyclerView);
        progressBar = view.findViewById(R.id.contentProgressBar);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, right after onCreateView, so a new view with a connection
        // requests page 1 here as well.
        fetchAndRefreshData();
    }

    private void setScaleAnimation(View itemView) {
        // Grows the tapped row from 90% to full size around its own centre.
        ScaleAnimation firstAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        firstAnimation.setDuration(1);
        itemView.startAnimation(firstAnimation);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
}
