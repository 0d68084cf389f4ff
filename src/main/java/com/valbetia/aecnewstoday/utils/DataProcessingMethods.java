/*
 * Sorts post lists by date, newest first, with undated posts last. Both methods use the same
 * comparator, sort the caller's list in place and return that list.
 */
package com.valbetia.aecnewstoday.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataProcessingMethods {

    private static final String TAG = "DataProcessingMethods";

    /**
     * Sorts the given list in place, newest date first, and returns that same list. Posts without
     * a date go last.
     */
    public static ArrayList<PostDetail> getPostsDateWise(ArrayList<PostDetail> arrayList){
        Collections.sort(arrayList, new Comparator<PostDetail>() {
            @Override
            public int compare(PostDetail lhs, PostDetail rhs) {
                if(lhs.getDate()!=null && rhs.getDate()!=null) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }else {
                    // When only one date is null, Boolean.compare(false, true) is -1, so the dated
                    // post sorts first. When both are null the result is 0, and the two stay tied.
                    return Boolean.compare(lhs.getDate()==null, rhs.getDate()==null);
                }
            }
        });
        return arrayList;
    }
    /**
     * Same comparator and in-place sort as getPostsDateWise: newest first, with undated posts
     * last.
     */
    public static ArrayList<PostDetail> getCatPostsDateWise(ArrayList<PostDetail> arrayList){
        Collections.sort(arrayList, new Comparator<PostDetail>() {
            @Override
            public int compare(PostDetail lhs, PostDetail rhs) {
                if(lhs.getDate()!=null && rhs.getDate()!=null) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }else {
                    return Boolean.compare(lhs.getDate()==null, rhs.getDate()==null);
                }
            }
        });
        return arrayList;
    }
}
