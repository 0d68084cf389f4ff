/*
 * Keys for flags and values kept in the app's default SharedPreferences and shared between
 * screens. For example, GcmActivation sets REGISTRATION_COMPLETE and SplashScreen reads it to
 * decide whether setup must run.
 */
package com.valbetia.aecnewstoday;

public class QuickstartSharedPreferences {

    /**
     * The string values are what is stored on the device; changing one leaves earlier saved values
     * under the old key.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String GET_JSON_DATA_FROM_URL = "getJsonDataFromUrl";
    public static final String DATABASE_CREATED = "databaseCreated";
    public static final String FIRST_TIME_INSTALLATION = "firstTimeInstallation";
    public static final String FIRST_NEWS_MSG_NOTIFICATION = "firstNewsMsgNotification";
    public static final String AUTO_START_FIRST_TIME_ENABLED = "first_auto_start";
    public static final String MSG_NOTIFICATION = "msgNotification";
    /**
     * Key strings do not always match constant names, as here and in the next line, so search by
     * constant rather than by stored string.
     */
    public static final String NEWS_MSG_NOTIFICATION = "storyMsgNotificationSound";
    public static final String APP_BACKGROUND_MSG_NOTIFICATION = "storyMsgNotification";

    public static final String APP_OPEN_COUNTER = "appOpenCounter";
    public static final String TOTAL_PAGES = "totalPages";
    public static final String EXPANDABLE_LISTVIEW_FIRST_ADAPTER = "expandlistviewfirstadapter";
    public static final String ALARM_MANAGER = "alarmManager";
    public static final String MSG_NOTIFICATION_SOUND = "msgNotificationSound";
    public static final String DATE_CHECK_FOR_ALARM = "dateCheckForAlarm";
    public static final String MAC_ID = "macId";
    public static final String NOTIFICATION_TIME = "msgNotificationTime";
    public static final String CALL_MAIN_ACTIVITY = "callMainActivity";
}
