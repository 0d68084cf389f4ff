package com.valbetia.aecnewstoday.model;

/**
 * A post's author; only the display name is read.
 */
public class PostModelAuthor {
    private String name;

    public String getName() {
        return name;
    }
}
