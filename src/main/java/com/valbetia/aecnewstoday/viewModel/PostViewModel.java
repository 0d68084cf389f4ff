/*
 * Exposes a Cursor of posts for one category and paging window, obtained from the PostRepository
 * singleton; getPostData returns null until init has run.
 */
package com.valbetia.aecnewstoday.viewModel;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valbetia.aecnewstoday.repository.PostRepository;

public class PostViewModel extends ViewModel {

    private PostRepository postRepository;
    private MutableLiveData<Cursor> cursorMutableLiveData;

    public void init(Context context, int categoryId, int offset, int count) {
        postRepository = PostRepository.getInstance();
        // A second init call replaces this field, and observers already attached stay on the old
        // object.
        cursorMutableLiveData = postRepository.getPostData(context, categoryId, offset, count);
    }

    public LiveData<Cursor> getPostData() {
        return cursorMutableLiveData;
    }
}
