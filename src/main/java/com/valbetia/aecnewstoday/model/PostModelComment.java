package com.valbetia.aecnewstoday.model;

/**
 * One comment of a post. parent is the id of the comment it answers, 0 for a top-level one;
 * content is HTML.
 */
public class PostModelComment {
    private int id;
    private int parent;
    private String name;
    private String url;
    private String date;
    private String content;

    public int getId() {
        return id;
    }

    public int getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
