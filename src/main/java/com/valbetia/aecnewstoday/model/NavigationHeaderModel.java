/*
 * Holds a title, an int icon value and a list of CountryModel children. Each field starts unset
 * (null, or zero for the icon) until its setter runs. The setters store the given references
 * without copying.
 */
package com.valbetia.aecnewstoday.model;

import java.util.List;

public class NavigationHeaderModel {
    private String Title;
    private int icon;
    private List<CountryModel> childList;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<CountryModel> getChildList() {
        return childList;
    }

    public void setChildList(List<CountryModel> childList) {
        this.childList = childList;
    }
}
