package com.valbetia.aecnewstoday.repository;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;

/**
 * Hands the stored articles to PostViewModel.
 */
public class PostRepository {

    private static PostRepository instance;

    public static PostRepository getInstance() {
        if (instance == null)
            instance = new PostRepository();
        return instance;
    }

    /**
     * The stored articles of categoryId (0: all categories), newest first: count rows after the
     * first offset rows. Must be called on the main thread, as the value is set at once.
     */
    public MutableLiveData<Cursor> getPostData(Context context, int categoryId, int offset, int count) {
        MutableLiveData<Cursor> data = new MutableLiveData<>();
        data.setValue(WordPressTableUtility.getArticles(context, categoryId, offset, count));
        return data;
    }
}
