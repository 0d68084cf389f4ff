package com.valbetia.aecnewstoday.model;

import java.util.List;

/**
 * The children of one drawer header: labels and icon resource ids in two parallel lists, entry n
 * of one pairing with entry n of the other. Both stay null until set.
 */
public class CountryModel {
    private List<String> title;
    private List<Integer> icon;

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<Integer> getIcon() {
        return icon;
    }

    public void setIcon(List<Integer> icon) {
        this.icon = icon;
    }
}
