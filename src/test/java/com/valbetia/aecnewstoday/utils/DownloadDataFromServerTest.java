package com.valbetia.aecnewstoday.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbetia.aecnewstoday.AppTestBase;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The background download. */
public class DownloadDataFromServerTest extends AppTestBase {
    private static final int[] CATEGORIES = {82, 51, 52, 92, 104, 97, 111};

    @Test
    public void theJobStoresPageOneOfEveryCategory() throws Exception {
        Robolectric.buildService(DownloadDataFromServer.class).create().get().onStartJob(null);
        // News has more than a page in the portal: at least its first 20 posts arrive.
        waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE CATEGORY_ID = 82") >= 20);
        for (int category : CATEGORIES) {
            waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE CATEGORY_ID = ?", String.valueOf(category)) > 0);
        }
        // A post without images (Editorial's second) is stored with the rest of its page.
        waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE CATEGORY_ID = 51") == 4);
        // Latest Stories (category 0): the 20 most recent posts of all categories.
        waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE CATEGORY_ID = 0") == 20);
    }

    @Test
    public void withStoryNotificationsOffTheJobFetchesNothing() throws Exception {
        prefs.edit().putBoolean("storyMsgNotification", false).apply();
        Robolectric.buildService(DownloadDataFromServer.class).create().get().onStartJob(null);
        Thread.sleep(500);
        waitUntil(() -> true);
        assertEquals(0, queryInt("SELECT COUNT(*) FROM WORDPRESS_POSTS_TABLE"));
    }

    @Test
    public void clearingOldPostsKeepsTheNewestDatesWhenRowsShareADate() throws Exception {
        Robolectric.buildService(DownloadDataFromServer.class).create().get().onStartJob(null);
        for (int category : new int[]{0, 82, 51, 52, 92, 104, 97, 111}) {
            waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE CATEGORY_ID = ?", String.valueOf(category)) > 0);
        }
        // A newer post stored as two rows, one per category, on top of the portal's posts.
        for (int category : new int[]{82, 51}) {
            WordPressTableUtility.insertArticle(app, "A", "2030-01-01 00:00:00", "T", null, "u", "d", "N", category, 1, 0, null);
        }
        WordPressTableUtility.QueryDBClearBlogPosts(app, 2);
        // The two newest dates stay: both rows of the new post and the portal's newest post.
        assertEquals(2, queryInt("SELECT COUNT(DISTINCT POSTED_DATE) FROM WORDPRESS_POSTS_TABLE"));
        assertEquals(3, queryInt("SELECT COUNT(*) FROM WORDPRESS_POSTS_TABLE"));
    }
}
