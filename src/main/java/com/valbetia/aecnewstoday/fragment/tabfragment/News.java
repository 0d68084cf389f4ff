/*
 * Shows the paged post list for the category that CategoryTableUtitlity returns for 1.
 * onCreateView sends a page-1 request, builds a PagerViewCursorAdapter from PostViewModel rows,
 * and also observes the view model's LiveData, attaching the adapter again whenever the cursor
 * changes. The SearchInterface callback given to each DataFetchFromJson request swaps the
 * adapter's cursor and updates the paging flags. Scrolling raises the static PAGE: online it
 * requests that page, while offline loadMoreItems widens the stored-row window itself. Refresh and
 * onResume both go through fetchAndRefreshData, which either asks for page 1 or queries stored
 * rows.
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

public class News extends Fragment {

    /**
     * Created when the class loads, from the application instance. Both notifyAdapter and
     * loadMoreItems read its "totalPages" key, which defaults to 0.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    private PagerViewCursorAdapter adapter;
    private AppCompatActivity activity;
    private AdView adView;
    private GifImageView progressBar;
    /**
     * Has no initializer, so it stays 0 until onCreateView assigns it. A value of 0 picks the
     * all-posts request. A value of -1 skips the page-1 request in onCreateView and
     * fetchAndRefreshData, but scrolling still sends it to the per-category request.
     */
    private int categoryId;
    private int currentPage = 1;
    /**
     * Both flags reach PaginationListener through the overrides at the end of onCreateView.
     * loadMoreItems and notifyAdapter set them, and refresh clears both.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private int totalPages = 0;
    private PostViewModel postViewModel;
    private SearchInterface searchInterface;
    /**
     * Static and shared by every News instance. FIRST_ROW starts at 0, and only refresh sets
     * it, again to 0.
     */
    private static int  PAGE_SIZE = 20;
    private static int  FIRST_ROW;
    private static int PAGE = 1;
    /**
     * Kept as a field because the LiveData observer sets the adapter on it again after
     * onCreateView has returned.
     */
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_view, container, false);
        // PAGE is static and shared by every News view, so it is reset here; otherwise the first
        // scroll would continue from an earlier view's page.
        PAGE = 1;
        activity = (AppCompatActivity) getActivity();
        adView = view.findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);
        mRecyclerView = view.findViewById(R.id.pagerRecyclerView);
        progressBar = view.findViewById(R.id.contentProgressBar);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout1);
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        progressBar.setVisibility(View.VISIBLE);
        // Passed to every DataFetchFromJson request. setadapter requeries the first PAGE_SIZE rows;
        // notifyAdapter shows all rows up to the page just requested.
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
                // Cleared first so the scroll listener can ask for the next page once this update
                // is shown.
                isLoading = false;
                // With PAGE 2 and PAGE_SIZE 20, the first 40 rows are shown.
                int rowCount = PAGE*PAGE_SIZE;
                currentPage++;
                postViewModel.init(activity, categoryId, FIRST_ROW,rowCount);
                Cursor pagerCursor = postViewModel.getPostData().getValue();
                adapter.changeCursor(pagerCursor);
                adapter.notifyDataSetChanged();
                isLoading = false;
                // totalPages is 0 when the preference is missing, so any extra page then marks the
                // list as ended. With totalPages 3, paging ends once PAGE reaches 3.
                // The answer just stored holds this category's page count.
                totalPages = sharedPreferences.getInt("totalPages", 0);
                if (PAGE >= totalPages) {
                    isLastPage = true;
                }
                progressBar.setVisibility(View.GONE);
            }
        };


        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayout = new LinearLayoutManager(activity);
        linearLayout.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayout);

        // The id comes from the category values CategoryTableUtitlity returns for 1.
        categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(activity, 1));

        // -1 means no category id was found; only then is the first page skipped
        if (categoryId != -1 && Utility.isConnectingToInternet(activity)) {
            if (categoryId  != 0 ){
                DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity, categoryId, 1,searchInterface);
            } else {
                DataFetchFromJson.getRecentPostRequest(activity, categoryId, 1,searchInterface);
            }
        }

        // The progress bar is hidden before the adapter exists. Only refresh or a scroll load
        // shows it again, and a callback, the offline branch or fetchAndRefreshData hides it.
        progressBar.setVisibility(View.GONE);
        // The first window, PAGE_SIZE rows from FIRST_ROW, is read from stored rows straight away,
        // whether or not a request was sent above.
        postViewModel.init(activity, categoryId,FIRST_ROW,PAGE_SIZE);
        adapter = new PagerViewCursorAdapter(activity, postViewModel.getPostData().getValue());
         // The observer is bound to the view's lifecycle, so it is removed with the view. Each
         // change re-attaches the adapter.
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
            public void onItemClicked(View view, int position, Cursor cursor) {
                Utility.setScaleAnimation(view);
                Utility.openDetailPage(position, cursor, activity);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The static paging values return to their starting state before the
                        // fetch, so setadapter or the offline query reads rows 0 to 20.
                        FIRST_ROW = 0;
                        PAGE_SIZE = 20;
                        PAGE = 1;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchAndRefreshData();
                        // The swipe spinner stops at once rather than when the request answers,
                        // while the GIF progress bar stays until the data is shown.
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        isLastPage = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        mRecyclerView.addOnScrollListener(new PaginationListener(linearLayout, adView) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // Read before PAGE rises and used only by the offline branch below; online,
                // notifyAdapter reads the key again after the page arrives.
                totalPages = sharedPreferences.getInt("totalPages",0);
                // Incremented before requesting, so PAGE is the page asked for and both branches
                // derive their row count from it.
                PAGE ++;
                progressBar.setVisibility(View.VISIBLE);
                if (Utility.isConnectingToInternet(activity)){
                    if(categoryId != 0) {
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity,categoryId,PAGE, searchInterface);
                    } else {
                        DataFetchFromJson.getRecentPostRequest(activity, categoryId, PAGE, searchInterface);
                    }
                } else {
                    // The offline branch uses the same row count math as notifyAdapter, but against
                    // stored rows; PAGE 3 gives 60 rows.
                    int rowCount = PAGE*PAGE_SIZE;
                    isLoading = true;
                    currentPage++;
                    // The window still starts at FIRST_ROW and only grows, so the adapter gets
                    // every row up to this page rather than just the new page.
                    postViewModel.init(activity, categoryId, FIRST_ROW,rowCount);
                    Cursor pagerCursor = postViewModel.getPostData().getValue();
                    adapter.changeCursor(pagerCursor);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    // Offline the test is strictly greater-than, unlike the >= in notifyAdapter.
                    // With totalPages 3, PAGE 3 still loads and PAGE 4 ends paging. With the key
                    // missing (0), the first offline scroll, at PAGE 2, ends it.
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
     * Online, this requests page 1 and lets the callback refresh the list. Offline, or with no
     * category id (-1), it queries the first PAGE_SIZE stored rows.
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
            adapter.changeCursor(postViewModel.getPostData().getValue());
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment first resumes this follows onCreateView, so while online page 1 is
        // requested twice. PAGE and the paging flags are left as they are here.
        fetchAndRefreshData();
    }
}
