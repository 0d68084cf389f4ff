/*
 * Checks that getPostsDateWise and getCatPostsDateWise in DataProcessingMethods both return posts
 * with later date strings first, and put a post without a date after every dated one.
 */
package com.valbetia.aecnewstoday.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The newest-first order of portal posts. */
public class DataProcessingMethodsTest {

    @Test
    public void postsGoNewestFirstWithUndatedOnesLast() {
        for (boolean categoryPosts : new boolean[]{false, true}) {
            ArrayList<PostDetail> posts = new ArrayList<>();
            // The dates start unordered: May 1, none, May 3, May 2. A null date parses from "{}",
            // so that post's getDate() is null.
            for (String date : new String[]{"2024-05-01 10:00:00", null, "2024-05-03 10:00:00", "2024-05-02 10:00:00"}) {
                posts.add(new Gson().fromJson(date == null ? "{}" : "{\"date\":\"" + date + "\"}", PostDetail.class));
            }
            ArrayList<String> dates = new ArrayList<>();
            for (PostDetail post : categoryPosts ? DataProcessingMethods.getCatPostsDateWise(posts) : DataProcessingMethods.getPostsDateWise(posts)) {
                dates.add(post.getDate());
            }
            assertEquals(Arrays.asList("2024-05-03 10:00:00", "2024-05-02 10:00:00", "2024-05-01 10:00:00", null), dates);
        }
    }
}
