package com.valbetia.aecnewstoday.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;

import com.valbetia.aecnewstoday.database.DBHelper;

/**
 * Background database work for MessageList. The action "update_db_onBackPress" marks every stored
 * message read (READ_FLAG 0), so the unread count from DBUtility.QueryDBGetNoOfUnreadMsg drops.
 */
public class OtherPreferenceIntentService extends IntentService {

    public OtherPreferenceIntentService() {
        super("OtherPreferenceIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "update_db_onBackPress".equals(intent.getAction())) {
            ContentValues values = new ContentValues();
            values.put("READ_FLAG", 0);
            DBHelper.getInstance(getApplicationContext()).getWritableDatabase()
                    .update("MESSAGES", values, "READ_FLAG = ?", new String[]{"1"});
        }
    }
}
