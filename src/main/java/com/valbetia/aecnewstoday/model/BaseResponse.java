package com.valbetia.aecnewstoday.model;

import java.util.List;

/**
 * A portal answer: a page of posts with its page count and category (list requests), or a single
 * post (get_post). Keys the answer lacks stay null, pages zero.
 */
public class BaseResponse {
    private int pages;
    private PostModelCategory category;
    private List<PostModel> posts;
    private PostModel post;

    public int getPages() {
        return pages;
    }

    public PostModelCategory getCategory() {
        return category;
    }

    public List<PostModel> getPosts() {
        return posts;
    }

    public PostModel getPost() {
        return post;
    }
}
