/*
 * Starts recent-post requests for each row of WORDPRESS_CATEGORY_TABLE and reads single category
 * rows from it. Every method gets the shared database from DBHelper.getInstance(context).
 * getCategoryValues returns an open cursor for one ID, and getCategoryId then reads CATEGORY_ID
 * from that cursor's first row. SQLite errors are logged and turned into a default result; some
 * methods also show a toast.
 */
package com.valbetia.aecnewstoday.database.wordpressDBUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.valbetia.aecnewstoday.database.DBHelper;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.Utility;

public class CategoryTableUtitlity {
    private static String TAG = "CategoryTableUtility";
    /**
     * Only getNumberOfCategories projects these columns, and its row count does not depend on
     * which columns are chosen.
     */
    private static String[] columns = new String[]{
            "CATEGORY_ID",
            "CATEGORY_NAME",
            "ID"

    };

    public static void QueryCategoryTableForIdPostFetch(final Context context){
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            Cursor cursor = db.
                    rawQuery("SELECT CATEGORY_ID FROM WORDPRESS_CATEGORY_TABLE", null);
            // Both callback bodies are empty, so the requests started below drive no adapter from
            // here.
            SearchInterface searchfeeds=new SearchInterface() {
                @Override
                public void notifyAdapter() {

                }

                @Override
                public void setadapter() {

                }
            };
            if (cursor.moveToFirst()) {
                do {
                    int category_ID = cursor.getInt(cursor.
                            getColumnIndex("CATEGORY_ID"));

                    // Connectivity is checked again for each row; while offline, rows are skipped
                    // and no request is made for them.
                    if (Utility.isConnectingToInternet(context)){

                        // category 0 stands for the recent posts of all categories
                        if (category_ID != 0){
                            // Every request passes 1 as the third argument, whichever branch is
                            // taken.
                            DataFetchFromJson.getRecentPostCategoriesWiseRequest(context, category_ID, 1, searchfeeds);

                        }else {
                            DataFetchFromJson.getRecentPostRequest(context, category_ID, 1, searchfeeds);
                        }


                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (SQLiteException e) {
            Log.e(TAG, "insertCat SQLiteException " + e);
        }
    }

    public static int getNumberOfCategories(Context context) {

        int count = 0;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            Cursor cursor = db.query("WORDPRESS_CATEGORY_TABLE",
                    columns, null, null, null, null, null);
            // The null check lets a missing cursor leave count at 0 instead of throwing.
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "getNumberOfCategories SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    /**
     * Matches position against the ID column; SQLite column names ignore case, so "id" finds ID.
     * For example, position 3 gives "where id = 3". Returns the open cursor, which the caller must
     * close, or null after an SQLiteException.
     */
    public static Cursor getCategoryValues(Context context, int position) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            String sql = "select * from WORDPRESS_CATEGORY_TABLE where id = " +position ;

            cursor = db.rawQuery(sql, null);

        } catch (SQLiteException e) {
            Log.e(TAG, "getArticles SQLiteException " + e);
            Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT).show();
        }
        return cursor;
    }

    /**
     * Returns null when no row has that ID or when SQLite throws; otherwise it returns the first
     * matching row's CATEGORY_NAME.
     */
    public static String getCategoryValuesName(Context context, int position) {
        String category_name = null;
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).
                    getWritableDatabase();
            String sql = "select * from WORDPRESS_CATEGORY_TABLE where id = " +position ;

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                category_name = cursor.getString(cursor.
                        getColumnIndex("CATEGORY_NAME"));
            }
            if (cursor != null) cursor.close();

        } catch (SQLiteException e) {
            Log.e(TAG, "getArticles SQLiteException " + e);
        }
        return category_name;
    }

    /**
     * Moves the given cursor to its first row as a side effect. Returns -1 for a null or empty
     * cursor, so -1 means no category was found.
     */
    public static int getCategoryId(Cursor cursor) {
        int category_id = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            category_id = cursor.getInt(cursor.
                    getColumnIndex("CATEGORY_ID"));
        }
        return category_id;
    }
}
