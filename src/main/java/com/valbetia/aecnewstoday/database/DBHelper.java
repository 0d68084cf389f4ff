/*
 * Keeps one process-wide SQLiteOpenHelper for the app's SQLite database and defines its schema and
 * upgrade steps. getInstance builds the single helper lazily. When the database is first opened,
 * the framework calls either onCreate for a new file, which builds six tables and then sets a
 * "databaseCreated" preference, or onUpgrade for an older file, which chains versioned steps up to
 * version 4. The context kept by the first construction is static and is read by the steps that
 * write default SharedPreferences. Each table builder uses CREATE TABLE IF NOT EXISTS and logs SQL
 * errors instead of throwing.
 */
package com.valbetia.aecnewstoday.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;

public class DBHelper extends SQLiteOpenHelper {

    public String DBPath;
    private static String Dbname = "AECNewsTodayBlogDB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on existing
     * installs, so each bump needs a matching case in UpdateDb.
     */
    public static final int version = 4;
    private static final String TAG = "DBHelper";
    /**
     * Set only by the single construction, so it holds the context from the first getInstance
     * call; UpgradeDBVersion1To2 and checkDatabase read preferences through it.
     */
    private static Context currentContext;

    private static DBHelper sInstance;

    private DBHelper(Context context) {

        super(context, Dbname, null, version);
        currentContext = context;
    }

    /**
     * Synchronized so two first callers cannot build two helpers; after the first call the context
     * argument is ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new DBHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UpdateDb(oldVersion, db);
    }

    // Runs every upgrade step from the old version onwards (cases fall through on purpose).
    private void UpdateDb(int oldVersion, SQLiteDatabase db) {
        // Example: a file stored at version 2 runs 2→3 and then 3→4, a file at 3 runs only 3→4,
        // and any value with no case runs nothing.
        switch (oldVersion) {
            case 1:
                UpgradeDBVersion1To2(db);

            case 2:
                UpgradeDBVersion2To3(db);
            case 3: UpgradeDBVersion3To4(db);
        }
    }

    private void UpgradeDBVersion3To4(SQLiteDatabase db) {
        Create_Category_VS_Post_Table(db);
        // Every cached post row is removed in the same step that adds the category-to-post link
        // table, which starts empty.
        db.execSQL("delete from WORDPRESS_POSTS_TABLE");
    }

    private void UpgradeDBVersion2To3(SQLiteDatabase db) {
        // Not wrapped in try, so a failure here leaves onUpgrade with an exception;
        // SQLiteOpenHelper runs the upgrade in a transaction and keeps the old version in that
        // case. New installs get this column from Create_Notification_Status_Table instead.
        db.execSQL("ALTER TABLE NOTIFICATION_STATUS ADD COLUMN NOTIFICATION_STATUS INTEGER");

        db.execSQL("DELETE FROM MESSAGES");

        // MESSAGES already exists at this point, so the IF NOT EXISTS create changes nothing and
        // the table is left empty from the delete above.
        Create_Message_Table(db);
    }

    private void UpgradeDBVersion1To2(SQLiteDatabase db) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentContext);
        // Forces the registration flow to be treated as unfinished after this upgrade; apply
        // writes the preference asynchronously.
        sharedPreferences.edit().putBoolean("registrationComplete",false).apply();

        // Uses the db passed to onUpgrade rather than reopening the database through the helper.
        WordPressTableUtility.deleteAllPost(db);
    }

    private void checkDatabase() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentContext);
        sharedPreferences.edit().putBoolean("databaseCreated",true).apply();
    }

    private void Create_Notification_Status_Table(SQLiteDatabase db) {
        // NOTIFICATION_STATUS holds 0 or 1: DBUtility inserts rows with 0,
        // updateNotification_status sets every row to 1, and countUnreadPost counts the 0 rows.
        String createNotificationStatusTable = "CREATE TABLE IF NOT EXISTS NOTIFICATION_STATUS(" +
                "CAT_ID INT(3), " +
                "MSG_ID INT, " +
                "NOTIFICATION_TEXT VARCHAR, " +
                "DETAIL_NOTIFICATION VARCHAR, " +
                "DATETIME_RECVD DATETIME, " +
                "NOTIFICATION_STATUS INTEGER" +
                ");";
        try {
            db.execSQL(createNotificationStatusTable);
        } catch (Exception e) {
            Log.e(TAG, "createNotificationStatusTable not created" + e);
        }
    }

    private void Create_Message_Table(SQLiteDatabase db) {
        // READ_FLAG defaults to 1, which DBUtility counts as unread; SERVER_READ_FLAG starts at 1
        // and is cleared to 0 by UpdateServerReadFlag.
        String createMessageTable = "CREATE TABLE IF NOT EXISTS MESSAGES (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MSG_SYSTEM_ID INT, " +
                "READ_FLAG INT(1) DEFAULT 1, " +
                "DESCRIPTION VARCHAR, " +
                "DATETIME_SENT DATETIME, " +
                "SERVER_READ_FLAG INT(1) DEFAULT 1" +
                ");";
        try {
            db.execSQL(createMessageTable);
        } catch (Exception e) {
            Log.e(TAG, "createMessageTable not created" + e);
        }
    }

    private void Create_Registration_Table(SQLiteDatabase db) {
        // PHONE_NUMBER is the key, so one row per number; the token lookup in DBUtility reads only
        // the first row returned.
        String createRegistrationTable = "CREATE TABLE IF NOT EXISTS REGISTERED_USER_INFORMATION(" +
                "FULL_NAME TEXT, " +
                "PHONE_NUMBER TEXT PRIMARY KEY, " +
                "OTP INTEGER, " +
                "TOKEN TEXT" +
                ")";
        try {
            db.execSQL(createRegistrationTable);
        } catch (Exception e) {
            Log.e(TAG, "Registration table not created " + e);
        }
    }

    private void Create_WordPress_Posts_Table(SQLiteDatabase db) {
        // BOOKMARK_IND defaults to 'N' for rows inserted without it.
        String WordPressTable = "CREATE TABLE IF NOT EXISTS WORDPRESS_POSTS_TABLE (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "AUTHOR VARCHAR, " +
                "POSTED_DATE DATETIME," +
                "TITLE VARCHAR, " +
                "DESCRIPTION VARCHAR," +
                "BOOKMARK_IND VARCHAR DEFAULT 'N', " +
                "MSG_ID INTEGER, " +
                "IMG_PID INTEGER, " +
                "IMG_URL VARCHAR, " +
                "VIDEO_URL VARCHAR, " +
                "POST_URL VARCHAR, " +
                "CATEGORY_ID INT" +
                ");";
        try {
            db.execSQL(WordPressTable);
        } catch (Exception e) {
            Log.e(TAG, "USER_WORDPRESS table not successfully created " + e);
        }
    }

    private void Create_Category_Table(SQLiteDatabase db) {
        String CategoryTable = "CREATE TABLE IF NOT EXISTS WORDPRESS_CATEGORY_TABLE (" +
                "ID INTEGER, " +
                "CATEGORY_ID INTEGER PRIMARY KEY, " +
                "CATEGORY_NAME VARCHAR" +
                ");";
        // The create and the seed rows share one try, so a failing statement logs once and skips
        // every later insert. ID runs 0 to 7 in insert order while CATEGORY_ID carries separate
        // values, with 0 for 'Latest Stories'; because CATEGORY_ID is the primary key, running
        // these inserts a second time would fail.
        try {
            db.execSQL(CategoryTable);
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(0, 0, 'Latest Stories')");
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(1, 82, 'News')");
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(2, 51, 'Editorial')");
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(3, 52, 'Featured')");
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(4, 92, 'Law')");
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(5, 104, 'Property')");
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(6, 97, 'Leisure')");
            db.execSQL("INSERT INTO WORDPRESS_CATEGORY_TABLE(ID, CATEGORY_ID, CATEGORY_NAME) VALUES(7, 111, 'Photo & Video')");
        } catch (Exception e) {
            Log.e(TAG, "CATEGORY_TABLE table not successfully created " + e);
        }
    }

    private void Create_Category_VS_Post_Table(SQLiteDatabase db) {
        String CategoryPostTable = "CREATE TABLE IF NOT EXISTS WORDPRESS_CATEGORY_VS_POST_TABLE (" +
                "POST_ID INTEGER, " +
                "CATEGORY_ID INTEGER, " +
                "CATEGORY_NAME VARCHAR" +
                ");";
        try {
            db.execSQL(CategoryPostTable);
        } catch (Exception e) {
            Log.e(TAG, "CATEGORY_TABLE table not successfully created " + e);
        }
    }

    private void createDatabase(SQLiteDatabase db) {
        Create_WordPress_Posts_Table(db);
        Create_Category_Table(db);
        Create_Registration_Table(db);
        Create_Message_Table(db);

        Create_Notification_Status_Table(db);
        Create_Category_VS_Post_Table(db);

        // Each builder above catches its own error, so this flag is set after all six calls
        // whatever their outcome.
        checkDatabase();
    }
}
