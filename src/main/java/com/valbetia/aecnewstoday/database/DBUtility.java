/*
 * Static helpers run raw SQL against the database of the shared DBHelper for registration data,
 * in-app messages and notification status rows. Each method opens the singleton's writable
 * database itself, so callers supply only a Context. Methods that return a Cursor leave closing it
 * to the caller, while those that return counts or a token read what they need and close the
 * cursor themselves. Read state is tracked by flag columns: READ_FLAG and SERVER_READ_FLAG on
 * MESSAGES, and NOTIFICATION_STATUS (0 unread, 1 read) on notification rows. Query text is built
 * by concatenating the given values into the SQL.
 */
package com.valbetia.aecnewstoday.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DBUtility {
    private static final String TAG = "DBUtility";

    /**
     * Returns the TOKEN of the first registration row, or null when the table has no rows.
     */
    public static String QueryDBGetTokenValue(Context mContext) {
        String token_value = null;
        String QueryGetTokenValue = "SELECT TOKEN FROM REGISTERED_USER_INFORMATION";
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = db.rawQuery(QueryGetTokenValue, null);
        if (cursor.moveToFirst()) {
            token_value = cursor.getString(cursor.getColumnIndex("TOKEN"));
        }
        cursor.close();
        return token_value;
    }

    /**
     * The caller must close the returned cursor.
     */
    public static Cursor QueryDBGetRegistrationValues(Context mContext) {
        String QueryGetName = "SELECT FULL_NAME, PHONE_NUMBER FROM REGISTERED_USER_INFORMATION";
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        return db.rawQuery(QueryGetName, null);
    }

    public static void QueryDBDeleteMessage(Context mContext, int msgId) {
        try {
            SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
            String tableName = "MESSAGES";
            // Matches the local autoincrement ID, not MSG_SYSTEM_ID; any failure is only logged.
            String where = "ID=" + msgId;
            db.delete(tableName, where, null);
        } catch (Exception e) {
            Log.e(TAG, "QueryDBDeleteMessage while deleting " + e);
        }
    }

    /**
     * The inner query keeps the newest maxNoOfRecords rows by DATETIME_SENT and the outer query
     * sorts them again in the same order. Example: 50 stored messages with a limit of 20 give the
     * 20 latest, newest first. The constant _id column of 0 supplies the _id field that Android's
     * CursorAdapter requires. Returns null if the query throws an SQLiteException, and the caller
     * must close the cursor.
     */
    public static Cursor QueryDBMessage(Context mContext, int maxNoOfRecords) {
        Cursor cursor = null;

        String QueryGetMessageData = "SELECT * FROM " +
                "(SELECT 0 AS _id, ID, MSG_SYSTEM_ID, SERVER_READ_FLAG, READ_FLAG, " +
                "DESCRIPTION, DATETIME_SENT " +
                "FROM MESSAGES " +
                "ORDER BY DATETIME_SENT DESC LIMIT " + maxNoOfRecords + ")" +
                " MESSAGE ORDER BY DATETIME_SENT DESC";

        try {
            SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();

            cursor = db.rawQuery(QueryGetMessageData, null);
        } catch (SQLiteException e) {
            Log.e(TAG, "QueryDBMessageCommunityList SQLiteException " + e);
        }
        return cursor;
    }

    /**
     * Returns the number of message rows, 0 for an empty table, or -1 if the query throws an
     * SQLiteException.
     */
    public static int CountnoOfRecordsinMsg(Context mContext) {
        int count = -1;
        Cursor cursor = null;
        String QueryCountNoOfHealthMessages = "SELECT 0 AS _id, READ_FLAG FROM MESSAGES";

        try {
            SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();

            cursor = db.rawQuery(QueryCountNoOfHealthMessages, null);
            count = cursor.getCount();
        } catch (SQLiteException e) {
            Log.e(TAG, "CountnoOfRecordsinHealthMsg SQLiteException " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return count;
    }

    /**
     * Counts the notification rows for msgId; returns 0 both when none match and when the query
     * throws.
     */
    public static int getNotificationCount(int msgId, Context context) {
        int messageno = 0;
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        try {
            String query = "SELECT * FROM NOTIFICATION_STATUS WHERE MSG_ID = " + msgId + "";
            Cursor cur = db.rawQuery(query, null);
            cur.moveToFirst();
            messageno = cur.getCount();
            cur.close();
        } catch (Exception e) {
            Log.e(TAG, "NOTIFICATION_STATUS" + e);
        }

        return messageno;
    }

    public static void insertNotification_status(int catId, int msgId, Context context, String description, String postUrl) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        try {
            // The receive time is stored as local-time text such as 2020/01/31 18:05:09.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            String DATETIMERECVD = simpleDateFormat.format(Calendar.getInstance().getTime());
            String INSERT_NOTIFICATION_STATUS = "INSERT INTO NOTIFICATION_STATUS" +
                    "(CAT_ID, MSG_ID, NOTIFICATION_TEXT, DETAIL_NOTIFICATION, DATETIME_RECVD,NOTIFICATION_STATUS) VALUES" +
                    "(" + catId + ", " + msgId + ", " + "'" + description.replace("'", "''") + "', '" + postUrl.replace("'", "''") + "', '" + DATETIMERECVD + "',0)";
            db.execSQL(INSERT_NOTIFICATION_STATUS);
        } catch (Exception e) {
            Log.e(TAG, "NOTIFICATION_STATUS" + e);
        }
    }

    public static void updateNotification_status(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        try {
            // Has no WHERE clause, so every notification row becomes read.
            String UPDATE_NOTIFICATION_STATUS = "UPDATE NOTIFICATION_STATUS SET NOTIFICATION_STATUS=1";
            db.execSQL(UPDATE_NOTIFICATION_STATUS);
        } catch (Exception e) {
            Log.e(TAG, "NOTIFICATION_STATUS" + e);
        }
    }

    public static Cursor QueryDBGetMsgSysId(Context mContext) {
        // Selects messages whose local READ_FLAG is 0 while SERVER_READ_FLAG is still 1; the
        // caller must close the cursor.
        String queryMessageSystemId = "SELECT MSG_SYSTEM_ID FROM MESSAGES WHERE SERVER_READ_FLAG = 1 AND READ_FLAG = 0";
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        return db.rawQuery(queryMessageSystemId, null);
    }

    public static void UpdateServerReadFlag(Context mContext, String MsgSysId) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        // MsgSysId is put into the IN list as given, so several ids are passed as one
        // comma-separated string such as "12,15". There is no try here, so SQL errors reach the
        // caller.
        String query = "UPDATE MESSAGES SET SERVER_READ_FLAG = 0 WHERE SERVER_READ_FLAG = 1 AND MSG_SYSTEM_ID IN (" + MsgSysId + ")";

        db.execSQL(query);
    }

    public static int QueryDBGetNoOfUnreadMsg(Context mContext) {
        int count = 0;
        Cursor cursor = null;
        // READ_FLAG = 1 is the column default, so messages inserted without that column are
        // counted here.
        String queryUnreadMessage = "SELECT * FROM MESSAGES WHERE READ_FLAG = 1";
        SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        cursor = db.rawQuery(queryUnreadMessage, null);
        count = cursor.getCount();
        cursor.close();

        return count;
    }
    public static int countUnreadPost(Context context) {
        int count = 0;
        // Rows inserted by insertNotification_status count until updateNotification_status sets
        // them to 1.
        String queryUnreadPost = "SELECT * FROM NOTIFICATION_STATUS WHERE NOTIFICATION_STATUS=0";
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(queryUnreadPost, null);
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    public static boolean isBulkDeleted(Activity activity) {
        SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
        try {
            String queryBulkDelete = "DELETE FROM MESSAGES";
            // The activity is finished and restarted from its own intent only when the delete
            // succeeds; any exception in these steps returns false and skips the restart.
            db.execSQL(queryBulkDelete);
            activity.finish();
            activity.startActivity(activity.getIntent());
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
