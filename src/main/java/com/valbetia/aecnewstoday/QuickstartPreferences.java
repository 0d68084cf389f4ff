package com.valbetia.aecnewstoday;

/**
 * Shared preferences used by the QuickStart.
 */
public class QuickstartPreferences {

    /**
     * This class holds a single key; the other preference keys are in QuickstartSharedPreferences.
     */
    public static final String NEW_POST_MESSAGE = "newPostMessage";

}
