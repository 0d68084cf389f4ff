/*
 * Wraps an ArrayList of PostDetail posts; getPosts returns the stored list itself, null until
 * setPosts runs.
 */
package com.valbetia.aecnewstoday.model;

import com.valbetia.aecnewstoday.utils.PostDetail;

import java.util.ArrayList;

public class SearchPostList {
    private ArrayList<PostDetail> posts;

    public ArrayList<PostDetail> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<PostDetail> posts) {
        this.posts = posts;
    }
}
