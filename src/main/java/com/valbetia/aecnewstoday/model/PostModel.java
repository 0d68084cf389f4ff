package com.valbetia.aecnewstoday.model;

import java.util.List;

/**
 * One portal post as Gson reads it. Field names are the portal's JSON keys; a key the post lacks
 * leaves its field null (or 0 for id).
 */
public class PostModel {
    private int id;
    private String url;
    private String title;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss", as the portal sends it.
     */
    private String date;
    private PostModelAuthor author;
    private List<PostModelCategory> categories;
    private List<PostModelAttachment> attachments;
    private List<PostModelComment> comments;
    private PostModelThumbnailImages thumbnail_images;
    private PostModelCustom custom_fields;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public PostModelAuthor getAuthor() {
        return author;
    }

    public List<PostModelCategory> getCategories() {
        return categories;
    }

    public List<PostModelAttachment> getAttachments() {
        return attachments;
    }

    public List<PostModelComment> getComments() {
        return comments;
    }

    public PostModelThumbnailImages getThumbnail_images() {
        return thumbnail_images;
    }

    public PostModelCustom getCustom_fields() {
        return custom_fields;
    }
}
