package com.valbetia.aecnewstoday.utils;

import com.valbetia.aecnewstoday.model.PostModel;

/**
 * One post of a portal search or slug answer, as Gson reads it: the portal sends it in the same
 * shape as the posts of a category page.
 */
public class PostDetail extends PostModel {
}
