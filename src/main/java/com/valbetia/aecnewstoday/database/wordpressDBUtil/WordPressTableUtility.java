/*
 * Keeps the WordPress post cache in the shared SQLite database: WORDPRESS_POSTS_TABLE holds posts
 * keyed by MSG_ID, and WORDPRESS_CATEGORY_VS_POST_TABLE links posts to categories. Callers can use
 * the count methods to learn whether a post or post–category pair already exists, then use the
 * insert or update methods. The list queries return open cursors with a constant _id column;
 * paging uses offset and count. BOOKMARK_IND is set and read per MSG_ID. QueryDBClearBlogPosts
 * prunes posts that are not bookmarked, together with their cached image files. Most methods catch
 * SQLiteException, log it and return false, 0 or null.
 */
package com.valbetia.aecnewstoday.database.wordpressDBUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.valbetia.aecnewstoday.database.DBHelper;
import com.valbetia.aecnewstoday.utils.Utility;

import java.io.File;

public class WordPressTableUtility {


    private static String TAG = "WordPressTableUtility";

    /**
     * Returns true unless an SQLiteException escapes. The row id that insert returns is not
     * checked, so true does not prove that a row was added.
     */
    public static boolean insertArticle(Context context,
                                        String AUTHOR,
                                        String POSTED_DATE,
                                        String TITLE,
                                        String IMG_URL,
                                        String POST_URL,
                                        String DESCRIPTION,
                                        String BOOKMARK_IND,
                                        int category_id,
                                        int MSG_ID,
                                        int IMG_PID,
                                        String VIDEO_URL) {
        ContentValues cv = new ContentValues();
        boolean insert;
        cv.put("AUTHOR", AUTHOR);
        cv.put("POSTED_DATE", POSTED_DATE);
        cv.put("TITLE", TITLE);
        cv.put("IMG_URL", IMG_URL);
        cv.put("VIDEO_URL", VIDEO_URL);
        cv.put("POST_URL", POST_URL);
        cv.put("DESCRIPTION", DESCRIPTION);
        // Stored as given; the bookmark and pruning queries compare this column with 'Y' and 'N'.
        cv.put("BOOKMARK_IND", BOOKMARK_IND);
        cv.put("CATEGORY_ID",category_id);
        cv.put("MSG_ID", MSG_ID);
        cv.put("IMG_PID", IMG_PID);

        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();

            db.insert("WORDPRESS_POSTS_TABLE", null, cv);
            insert = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "insertArticle SQLiteException " + e);
            insert = false;
        }
        return insert;
    }

    /**
     * Adds one link row with no duplicate check of its own; getPostvsCategoryCount counts rows for
     * the same POST_ID and CATEGORY_ID pair.
     */
    public static boolean insertPostvsCategory(Context context,
                                        int category_id,
                                        int post_id, String category_name) {
        ContentValues cv = new ContentValues();
        boolean insert;
        cv.put("CATEGORY_ID", category_id);
        cv.put("POST_ID", post_id);
        cv.put("CATEGORY_NAME", category_name);

        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();

            db.insert("WORDPRESS_CATEGORY_VS_POST_TABLE", null, cv);
            insert = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "insertArticle SQLiteException " + e);
            insert = false;
        }
        return insert;
    }

    public static boolean updatePostvsCategory(Context context,
                                               int category_id,
                                               int post_id, String category_name) {

        boolean update;

        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            // CATEGORY_ID is set to the same value the WHERE clause matches, so only CATEGORY_NAME
            // changes. The IDs are written into the SQL as text, while the name is bound to the
            // single placeholder.
            String UPDATE_QUERY = "UPDATE "
                    + "WORDPRESS_CATEGORY_VS_POST_TABLE"
                    + " SET "
                    + "CATEGORY_ID=" + category_id + ", "
                    + "CATEGORY_NAME=? where "
                    + "POST_ID=" + post_id +" and "
                    + "CATEGORY_ID=" + category_id ;
             // String.valueOf turns a null name into the text "null" instead of binding SQL NULL.
             db.execSQL(UPDATE_QUERY, new Object[]{String.valueOf(category_name)});
            update = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "insertArticle SQLiteException " + e);
            update = false;
        }
        return update;
    }

    /**
     * Updates every row with this MSG_ID in all categories; MSG_ID is rewritten to itself.
     * String.valueOf turns null fields into the text "null", and all values are bound as text.
     * BOOKMARK_IND is not written, so a refresh keeps the user's bookmark.
     */
    public static boolean updatePost(Context context,
                                            String AUTHOR,
                                            String POSTED_DATE,
                                            String TITLE,
                                            String IMG_URL,
                                            String POST_URL,
                                            String DESCRIPTION,
                                            String BOOKMARK_IND,
                                            int category_id,
                                            int MSG_ID,
                                            int IMG_PID,
                                            String VIDEO_URL) {

        boolean update;

        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            String UPDATE_QUERY = "UPDATE "
                    + "WORDPRESS_POSTS_TABLE"
                    + " SET "
                    + "AUTHOR=?, "
                    + "POSTED_DATE=?, "
                    + "TITLE=?, "
                    + "IMG_URL=?, "
                    + "VIDEO_URL=?, "
                    + "POST_URL=?, "
                    + "DESCRIPTION=?, "
                    + "MSG_ID=?, "
                    + "IMG_PID=? where "
                    + "MSG_ID=?"  ;
            // The array order must match the placeholders: ten values fill nine SET slots and the
            // WHERE slot. MSG_ID appears twice, once as a value and once as the match key.
            db.execSQL(UPDATE_QUERY, new Object[]{
                    String.valueOf(AUTHOR),
                    String.valueOf(POSTED_DATE),
                    String.valueOf(TITLE),
                    String.valueOf(IMG_URL),
                    String.valueOf(VIDEO_URL),
                    String.valueOf(POST_URL),
                    String.valueOf(DESCRIPTION),
                    String.valueOf(MSG_ID),
                    String.valueOf(IMG_PID),
                    String.valueOf(MSG_ID)});
            update = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "insertArticle SQLiteException " + e);
            update = false;
        }
        return update;
    }

    /**
     * Takes an open database instead of a Context. It removes every post row but leaves the
     * category-vs-post link rows in place.
     */
    public static void deleteAllPost(SQLiteDatabase db) {
        try {

            String TRUNCATE_TABLE = "DELETE FROM "
                    + "WORDPRESS_POSTS_TABLE" ;
            db.execSQL(TRUNCATE_TABLE);
        } catch (SQLiteException e) {
            Log.e(TAG, "delete SQLiteException " + e);
        }
    }



    /**
     * Counts every post row by selecting all columns and reading the cursor's count; it returns 0
     * after an error.
     */
    public static int getNumberOfArticles(Context context) {
        int count = 0;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            String sql = "SELECT * FROM " + "WORDPRESS_POSTS_TABLE";
            Cursor cursor = db.rawQuery(sql, null);


            count = cursor.getCount();
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "getNumberOfArticles SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    /**
     * categoryId 0 means all categories; any other value filters through the category-vs-post join.
     * SQLite "LIMIT a,b" skips a rows and returns b: offset 20 with count 10 gives rows 21 to 30.
     * Returns null on SQLiteException.
     */
    public static Cursor getArticles(Context context, int categoryId, int offset, int count) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();

            String sql = "";
            if (categoryId != 0) {
                // The constant 0 AS _id supplies the _id column that Android cursor adapters
                // expect, so every row has _id 0. CATEGORY_ID comes from the link table, and
                // DISTINCT removes joined rows whose selected columns are all equal. Newest posts
                // come first.
                sql = "SELECT DISTINCT 0 AS _id, AUTHOR, POSTED_DATE, TITLE, IMG_URL, VIDEO_URL, POST_URL, DESCRIPTION, WCPT.CATEGORY_ID, MSG_ID, BOOKMARK_IND, IMG_PID FROM WORDPRESS_POSTS_TABLE WPT INNER JOIN WORDPRESS_CATEGORY_VS_POST_TABLE WCPT on WPT.msg_id==WCPT.POST_ID where WCPT.CATEGORY_ID=" + categoryId + " ORDER BY POSTED_DATE DESC" + " LIMIT " + offset + "," + count;
            } else {
                // all categories: one description and category per post, taken from its lowest category id
                sql = "SELECT DISTINCT 0 AS _id, " +
                        "AUTHOR, " +
                        "POSTED_DATE, " +
                        "TITLE, " +
                        "IMG_URL, " +
                        "VIDEO_URL, " +
                        "POST_URL, " +
                        "(SELECT DESCRIPTION FROM WORDPRESS_POSTS_TABLE WHERE msg_id=A.msg_id ORDER BY category_id ASC LIMIT 1)"+
                        " AS DESCRIPTION, " +
                        "MSG_ID, "
                        +"(SELECT category_id FROM WORDPRESS_POSTS_TABLE WHERE msg_id=A.msg_id ORDER BY category_id ASC LIMIT 1)" +
                        " AS CATEGORY_ID," +
                        "BOOKMARK_IND, " +
                        "IMG_PID" +
                        " FROM WORDPRESS_POSTS_TABLE"
                        +" A ORDER BY POSTED_DATE" +
                        " DESC LIMIT " + offset + "," + count;


            }


            // The cursor is returned open and unmoved; the caller closes it.
            cursor = db.rawQuery(sql, null);

        } catch (SQLiteException e) {
            Log.e(TAG, "getArticles SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return cursor;
    }

    /**
     * Every row reports CATEGORY_ID as 0, the value getArticles uses for all categories. There is
     * no LIMIT, so all bookmarked posts are returned, newest first.
     */
    public static Cursor getBookmarkedArticles(Context context) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();

            String sql = "SELECT DISTINCT 0 AS _id, AUTHOR, " +
                    "POSTED_DATE, TITLE, " +
                    "IMG_URL, VIDEO_URL, "
                    + "POST_URL, DESCRIPTION, "
                    + "0 as CATEGORY_ID, "
                    + "MSG_ID, BOOKMARK_IND, IMG_PID FROM "
                    + "WORDPRESS_POSTS_TABLE WHERE BOOKMARK_IND = 'Y' ORDER BY POSTED_DATE DESC" ;

            cursor = db.rawQuery(sql, null);

        } catch (SQLiteException e) {
            Log.e(TAG, "getArticles SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return cursor;
    }

    /**
     * Counts rows with this MSG_ID in the posts table; 0 means the post is not cached, and 0 is
     * also returned after an error.
     */
    public static int getTitleCount(Context context, int msgID) {
        int count = 0;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            String sql = "select * from WORDPRESS_POSTS_TABLE WHERE MSG_ID = " + msgID;
            Cursor cursor = db.rawQuery(sql, null);
            count = cursor.getCount();
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "getTitleCount SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    /**
     * Counts link rows for this exact post and category pair. A result above 0 means the pair is
     * already linked, so insertPostvsCategory would add a second row.
     */
    public static int getPostvsCategoryCount(Context context, int postid, int category_id) {
        int count = 0;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            String sql = "select * from WORDPRESS_CATEGORY_VS_POST_TABLE WHERE POST_ID = " + postid
                    +" and CATEGORY_ID=" + category_id;
            Cursor cursor = db.rawQuery(sql, null);
            count = cursor.getCount();
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "getTitleCount SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    /**
     * Same check for the bookmark. A post is stored once, under the category that fetched it
     * first, so category_id (the caller's tab, list or 0) does not narrow it.
     */
    public static int getTitleCountBookMark(Context context, int msgID, int category_id) {
        int count = 0;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            String sql = "select * from WORDPRESS_POSTS_TABLE WHERE MSG_ID = " + msgID;
            Cursor cursor = db.rawQuery(sql, null);
            count = cursor.getCount();
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "getTitleCount SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    /**
     * Writes the indicator for the post's rows and returns what is stored after the write.
     * No try/catch, so SQLiteException reaches the caller.
     */
    public static String Update_Bookmark_Ind(Context context, String bookmark_Ind, int msgId, int CATEGORY_ID) {

        // CATEGORY_ID does not enter the update; it is only passed through to getBookMarkInd. The
        // stored value is read back afterwards, so the caller gets the database's state rather
        // than its own argument.
        SQLiteDatabase db = DBHelper.getInstance(context).
                getWritableDatabase();
        String UPDATE_QUERY = "UPDATE "
                + "WORDPRESS_POSTS_TABLE"
                + " SET "
                + "BOOKMARK_IND = ? "
                + "WHERE "
                + "MSG_ID = " + msgId;
        db.execSQL(UPDATE_QUERY, new Object[]{String.valueOf(bookmark_Ind)});


        return getBookMarkInd(context, msgId, CATEGORY_ID);
    }

    /**
     * Reads BOOKMARK_IND from the first row with this msgId. A row must exist: on an empty cursor
     * moveToFirst fails and getString throws, because nothing here catches it.
     */
    public static String getBookMarkInd(Context context, int msgId, int CATEGORY_ID) {


        SQLiteDatabase db = DBHelper.getInstance(context).
                getWritableDatabase();
        String getQuery = "select BOOKMARK_IND" +
                " from WORDPRESS_POSTS_TABLE" +
                " where MSG_ID = " + msgId;

        Cursor cursor = db.rawQuery(getQuery, null);
        cursor.moveToFirst();
        String bookmarkInd = cursor.getString(cursor.getColumnIndex("BOOKMARK_IND"));
        cursor.close();
        return bookmarkInd;
    }

    /**
     * Unlike the other lookups, this one filters on both CATEGORY_ID and MSG_ID. The cursor is
     * already on its first row, or is empty when nothing matches. The caller must close it, and
     * SQLite errors are not caught.
     */
    public static Cursor getMessageValues(Context context, int msgId, int CATEGORY_ID) {
        SQLiteDatabase db = DBHelper.getInstance(context).
                getWritableDatabase();

        String sql = "select * from WORDPRESS_POSTS_TABLE where CATEGORY_ID = " + CATEGORY_ID
                + " AND MSG_ID = " + msgId;

        Cursor cursor = db.rawQuery(sql,
                null);

        cursor.moveToFirst();

        return cursor;
    }




    /**
     * Keeps bookmarked posts and every post whose POSTED_DATE is among the newest
     * numberOfMessagesBlog distinct dates; a value of 0 removes all non-bookmarked posts. For
     * example, with 20, posts sharing one date count once, so more than 20 non-bookmarked rows can
     * remain.
     */
    public static void QueryDBClearBlogPosts(Context context, int numberOfMessagesBlog) {
        SQLiteDatabase db = DBHelper.getInstance(context).
                getWritableDatabase();
        // picks the cached images of the non-bookmarked posts that are about to be deleted
        String query;
        // This SELECT uses the same condition as the DELETE below, so image files are removed for
        // exactly the rows that are then deleted.
        if (numberOfMessagesBlog != 0)  {
            query = "select IMG_URL from WORDPRESS_POSTS_TABLE" +
                    " where BOOKMARK_IND = 'N' and " +
                    "POSTED_DATE not in (select distinct " +
                    "POSTED_DATE from WORDPRESS_POSTS_TABLE"
                    + " order by POSTED_DATE" +
                    " desc limit " + numberOfMessagesBlog + ")";
        } else {
            query = "select IMG_URL from WORDPRESS_POSTS_TABLE" +
                    " where BOOKMARK_IND = 'N'";
        }
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String fileName = cursor.getString(cursor.getColumnIndex("IMG_URL"));
                    if (fileName != null) {
                        // Builds the file name in app storage by prefixing "img" and replacing
                        // every '/' with 'a'. For example, "x/y.jpg" becomes "imgxay.jpg".
                        fileName = "img" + fileName.replace('/', 'a');
                        boolean exist = Utility.isfileExist(context, fileName);
                        if (exist) {
                            try {
                                // A failure to delete one file is logged, and the loop goes on to
                                // the next row.
                                File f = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
                                if (f.exists()) {
                                    f.delete();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Exception " + e);
                            }
                        }
                    }
                } while (cursor.moveToNext());

            }
            cursor.close();
            // The DELETE runs only when the SELECT found rows; with none, there is nothing to
            // remove.
            if (numberOfMessagesBlog != 0) {
                query = "delete from WORDPRESS_POSTS_TABLE"
                        + " where BOOKMARK_IND = 'N' and " +
                        "POSTED_DATE not in (select distinct " +
                        "POSTED_DATE from WORDPRESS_POSTS_TABLE order by " +
                        "POSTED_DATE desc limit "
                        + numberOfMessagesBlog + ")";
            } else {
                query = "delete from WORDPRESS_POSTS_TABLE"
                        + " where BOOKMARK_IND = 'N'";
            }
            try {
                db.execSQL(query);
            } catch (Exception e) {
                Log.e(TAG, "deletion failed for messages " + e);
            }
        } else {
            // With no matching rows, only the cursor is closed and no DELETE is issued.
            cursor.close();
        }
    }

}
