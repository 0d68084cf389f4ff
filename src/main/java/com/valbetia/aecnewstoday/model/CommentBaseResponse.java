package com.valbetia.aecnewstoday.model;

/**
 * The portal's get_post answer, read for the post's comments; post is null when the answer has none.
 */
public class CommentBaseResponse {
    private PostModel post;

    public PostModel getPost() {
        return post;
    }
}
