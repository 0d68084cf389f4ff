package com.valbetia.aecnewstoday.utils;

/**
 * One comment of a post, flattened from the portal's answer for the comment list. parent is the id
 * of the comment it answers (0 for none); content is HTML.
 */
public class CommentDetail {
    private final int id;
    private final int parent;
    private final String url;
    private final String name;
    private final String date;
    private final String content;

    public CommentDetail(int id, int parent, String url, String name, String date, String content) {
        this.id = id;
        this.parent = parent;
        this.url = url;
        this.name = name;
        this.date = date;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
