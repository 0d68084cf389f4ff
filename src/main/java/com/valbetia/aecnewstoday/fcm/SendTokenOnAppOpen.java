/*
 * Marks the push token as sent by setting the sentTokenToServer preference, then drops the
 * global_android topic and subscribes to global and global_post. All the work runs in the
 * constructor, so creating an instance performs the whole sequence.
 */
package com.valbetia.aecnewstoday.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

public class SendTokenOnAppOpen {

    private static final String TOPICS[] = new String[]{"global", "global_post"};

    public SendTokenOnAppOpen(Context contxt) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(contxt);

        sharedPref.edit().putBoolean("sentTokenToServer", true).apply();
        subscribeTopics();
    }

    private void subscribeTopics() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("global_android");
        for (String topic : TOPICS) {
            try{
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }catch(OutOfMemoryError err){
                err.printStackTrace();
            }
        }
    }


}
