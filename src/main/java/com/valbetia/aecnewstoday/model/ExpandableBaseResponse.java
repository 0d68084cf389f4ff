/*
 * Holds one list of NavigationHeaderModel entries behind a getter and setter. The list is null
 * until setNavigationHeaderModelList runs, and the getter hands back the stored reference itself.
 */
package com.valbetia.aecnewstoday.model;

import java.util.List;

public class ExpandableBaseResponse {
    private List<NavigationHeaderModel> navigationHeaderModelList;

    public List<NavigationHeaderModel> getNavigationHeaderModelList() {
        return navigationHeaderModelList;
    }

    public void setNavigationHeaderModelList(List<NavigationHeaderModel> navigationHeaderModelList) {
        this.navigationHeaderModelList = navigationHeaderModelList;
    }
}
