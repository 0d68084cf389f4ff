/*
 * Declares two no-argument callbacks, notifyAdapter and setadapter, for implementers.
 */
package com.valbetia.aecnewstoday.interfaces;

public interface SearchInterface {
    void notifyAdapter();
    void setadapter();
}
