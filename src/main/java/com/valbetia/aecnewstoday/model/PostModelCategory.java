package com.valbetia.aecnewstoday.model;

/**
 * A portal category, as listed on a post or heading a category answer.
 */
public class PostModelCategory {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
