/*
 * Holds one post's custom metadata: thirteen fields are lists of strings and thumbnail_size is a
 * single String. Each getter returns the stored reference as is and each setter replaces it
 * without copying, so a caller that changes a returned list also changes this object. Every field
 * is null until its setter runs.
 */
package com.valbetia.aecnewstoday.model;

import java.util.List;

public class PostModelCustom {
    /**
     * Field names keep their underscores, and the accessor names follow them exactly, for example
     * getGabfire_post_template.
     */
    private List<String> gabfire_post_template;
    private List<String> featured;
    private List<String> post_feaimage;
    private List<String> apple_news_sections;
    private List<String> apple_news_is_preview;
    private List<String> apple_news_is_hidden;
    private List<String> apple_news_is_sponsored;
    private List<String> apple_news_pullquote;
    private List<String> apple_news_pullquote_position;
    private List<String> subtitle;
    /**
     * Unlike the other fields, iframe has package access, so classes in the model package can read
     * or replace it without getIframe or setIframe.
     */
    List<String> iframe;
    private List<String> disable_postslider;
    private List<String> disable_shareicons;
    /**
     * thumbnail_size is a plain String rather than a list, so it carries at most one value.
     */
    private String thumbnail_size;

    /**
     * Returns the list held by the field, or null if setGabfire_post_template was never called.
     */
    public List<String> getGabfire_post_template() {
        return gabfire_post_template;
    }

    /**
     * Stores the caller's list itself, so later edits the caller makes to that list show through
     * this object.
     */
    public void setGabfire_post_template(List<String> gabfire_post_template) {
        this.gabfire_post_template = gabfire_post_template;
    }

    public List<String> getFeatured() {
        return featured;
    }

    public void setFeatured(List<String> featured) {
        this.featured = featured;
    }

    /**
     * The accessors are declared in a different order from the fields; each pair still reads and
     * writes only its own field.
     */
    public List<String> getDisable_postslider() {
        return disable_postslider;
    }

    public void setDisable_postslider(List<String> disable_postslider) {
        this.disable_postslider = disable_postslider;
    }

    public List<String> getPost_feaimage() {
        return post_feaimage;
    }

    public void setPost_feaimage(List<String> post_feaimage) {
        this.post_feaimage = post_feaimage;
    }

    public List<String> getDisable_shareicons() {
        return disable_shareicons;
    }

    public void setDisable_shareicons(List<String> disable_shareicons) {
        this.disable_shareicons = disable_shareicons;
    }

    public List<String> getApple_news_sections() {
        return apple_news_sections;
    }

    public void setApple_news_sections(List<String> apple_news_sections) {
        this.apple_news_sections = apple_news_sections;
    }

    public List<String> getApple_news_is_preview() {
        return apple_news_is_preview;
    }

    public void setApple_news_is_preview(List<String> apple_news_is_preview) {
        this.apple_news_is_preview = apple_news_is_preview;
    }

    public List<String> getApple_news_is_hidden() {
        return apple_news_is_hidden;
    }

    public void setApple_news_is_hidden(List<String> apple_news_is_hidden) {
        this.apple_news_is_hidden = apple_news_is_hidden;
    }

    public List<String> getApple_news_is_sponsored() {
        return apple_news_is_sponsored;
    }

    public void setApple_news_is_sponsored(List<String> apple_news_is_sponsored) {
        this.apple_news_is_sponsored = apple_news_is_sponsored;
    }

    public List<String> getApple_news_pullquote() {
        return apple_news_pullquote;
    }

    public void setApple_news_pullquote(List<String> apple_news_pullquote) {
        this.apple_news_pullquote = apple_news_pullquote;
    }

    public List<String> getApple_news_pullquote_position() {
        return apple_news_pullquote_position;
    }

    public void setApple_news_pullquote_position(List<String> apple_news_pullquote_position) {
        this.apple_news_pullquote_position = apple_news_pullquote_position;
    }

    public List<String> getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(List<String> subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The only accessor pair here for a single String; the others get and set lists.
     */
    public String getThumbnail_size() {
        return thumbnail_size;
    }

    public void setThumbnail_size(String thumbnail_size) {
        this.thumbnail_size = thumbnail_size;
    }

    /**
     * Returns the same reference that code in the model package can also reach through the iframe
     * field directly.
     */
    public List<String> getIframe() {
        return iframe;
    }

    public void setIframe(List<String> iframe) {
        this.iframe = iframe;
    }
}
