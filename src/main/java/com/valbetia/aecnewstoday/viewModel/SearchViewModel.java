/*
 * Exposes the PostDetail results for a search query, obtained from the SearchRepository singleton
 * with the given SearchInterface passed through to it; getPostData returns null until init has
 * run.
 */
package com.valbetia.aecnewstoday.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.repository.SearchRepository;
import com.valbetia.aecnewstoday.utils.PostDetail;

import java.util.ArrayList;

public class SearchViewModel extends ViewModel {

    private SearchRepository searchRepository;
    private MutableLiveData<ArrayList<PostDetail>> cursorMutableLiveData;

    public void init(String query, SearchInterface searchInterface) {
        searchRepository = SearchRepository.getInstance();
        // Each init call replaces this field, so after a new query, observers must be attached
        // again through getPostData.
        cursorMutableLiveData = searchRepository.getPostData(query, searchInterface);
    }

    public LiveData<ArrayList<PostDetail>> getPostData() {
        return cursorMutableLiveData;
    }
}
