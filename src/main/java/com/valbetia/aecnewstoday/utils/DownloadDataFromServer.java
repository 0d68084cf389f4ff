/*
 * When the storyMsgNotification preference is on (it defaults to on) and the category table has
 * rows, the job calls CategoryTableUtitlity.QueryCategoryTableForIdPostFetch.
 */
package com.valbetia.aecnewstoday.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.CategoryTableUtitlity;

public class DownloadDataFromServer extends JobService {
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());

    @Override
    public boolean onStartJob(JobParameters params) {
        if(sharedPreferences.getBoolean("storyMsgNotification",true)){
            if(CategoryTableUtitlity.getNumberOfCategories(getApplicationContext())>0){
                CategoryTableUtitlity.QueryCategoryTableForIdPostFetch(getApplicationContext());
            }
        }

        // Returning false tells JobScheduler the job is done when this method returns, so no
        // further work is held under the job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
