/*
 * A plain mutable holder for one entry. It has three payload objects of different types, a tab
 * index and a tab title, each with a getter and a setter and no checks.
 */
package com.huawei.fastapp;

public class MineBean {
    private static final String TAG = "MineBean";
    /**
     * Tab type values run from 0 to 8; setTabIndex accepts any int, and nothing here checks it
     * against this range.
     */
    public static final int TAB_TYPE_0 = 0;
    public static final int TAB_TYPE_1 = 1;
    public static final int TAB_TYPE_2 = 2;
    public static final int TAB_TYPE_3 = 3;
    public static final int TAB_TYPE_4 = 4;
    public static final int TAB_TYPE_5 = 5;
    public static final int TAB_TYPE_6 = 6;
    public static final int TAB_TYPE_7 = 7;
    public static final int TAB_TYPE_8 = 8;
    /**
     * tabTitle starts as HISTORY_TITLE, and setTabTitle may store any string, including null.
     */
    public static final String HISTORY_TITLE = "historyTitle";
    public static final String MY_APP_TITLE = "myAppTitle";
    public static final String EMPTY_VIEW = "emptyView";
    /**
     * All three providers stay null until their setters run, so the getters may return null.
     */
    private AppUsageInfo titleProvider;
    private RpkInfo listProvider;
    private RecommendAppBean emptyProvider;
    private int tabIndex = TAB_TYPE_0;
    private String tabTitle = HISTORY_TITLE;

    public AppUsageInfo getTitleProvider() {
        return titleProvider;
    }

    public RpkInfo getListProvider() {
        return listProvider;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public RecommendAppBean getEmptyProvider() {
        return emptyProvider;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTitleProvider(AppUsageInfo titleInfo) {
        titleProvider = titleInfo;
    }

    public void setListProvider(RpkInfo listInfo) {
        listProvider = listInfo;
    }

    public void setTabTitle(String title) {
        tabTitle = title;
    }

    public void setEmptyProvider(RecommendAppBean emptyInfo) {
        emptyProvider = emptyInfo;
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }
}
