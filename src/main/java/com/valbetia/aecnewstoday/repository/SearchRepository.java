package com.valbetia.aecnewstoday.repository;

import androidx.lifecycle.MutableLiveData;

import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.PostDetail;

import java.util.ArrayList;

/**
 * Hands the portal's search results to SearchViewModel.
 */
public class SearchRepository {

    private static SearchRepository instance;

    public static SearchRepository getInstance() {
        if (instance == null)
            instance = new SearchRepository();
        return instance;
    }

    /**
     * Starts the search and returns the shared result list, emptied now and filled in place when
     * the portal answers; searchInterface.setadapter() tells when.
     */
    public MutableLiveData<ArrayList<PostDetail>> getPostData(String query, SearchInterface searchInterface) {
        MutableLiveData<ArrayList<PostDetail>> data = new MutableLiveData<>();
        DataFetchFromJson.getSearchRequest(query, searchInterface);
        data.setValue(DataFetchFromJson.getPost());
        return data;
    }
}
