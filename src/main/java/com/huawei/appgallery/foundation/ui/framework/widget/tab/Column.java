/*
 * A mutable holder for one tab's data: its identity, position, name, icons, red-dot state, search
 * settings, sub-tab list and the TextView that shows its title. Every field is stored and returned
 * as given, with no checks. The one link between fields and the screen is setTitle, which writes
 * to the view set through setText.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.tab;

import android.widget.TextView;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

public class Column {
    private String defaultSubTabId;

    private StartupResponse.EnhanceIcon enhanceIcon;

    private String id;

    private int index;

    private boolean isRefresh;

    /**
     * The only field given an explicit start value; every other field keeps its Java default
     * (null, 0 or false) until its setter runs.
     */
    private boolean isShowRedPoint = false;

    private int marginTop;

    private String name;

    /**
     * The server-side red-dot data, kept apart from isShowRedPoint; nothing in this class derives
     * one from the other.
     */
    private StartupResponse.TabInfo.Red red;

    private String searchRecommendUri;

    private String searchSchema;

    private String statKey;

    /**
     * An int kept exactly as set; this class gives its values no meaning.
     */
    private int swipeDownRefresh;

    private String tabIcon;

    private String tabIconClicked;

    /**
     * The list is stored and returned by reference, so a change made through one holder is seen by
     * every other holder of the same list.
     */
    private List<StartupResponse.TabInfo> tabInfo;

    /**
     * A view reference kept inside the bean; it stays null until setText is called.
     */
    private TextView text;

    private int titleIconType;

    private String titleType;

    public String getDefaultSubTabId() {
        return this.defaultSubTabId;
    }

    public StartupResponse.EnhanceIcon getEnhanceIcon() {
        return this.enhanceIcon;
    }

    public String getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public String getName() {
        return this.name;
    }

    public StartupResponse.TabInfo.Red getRed() {
        return this.red;
    }

    public String getSearchRecommendUri() {
        return this.searchRecommendUri;
    }

    public String getSearchSchema() {
        return this.searchSchema;
    }

    public String getStatKey() {
        return this.statKey;
    }

    public int getSwipeDownRefresh() {
        return this.swipeDownRefresh;
    }

    public String getTabIcon() {
        return this.tabIcon;
    }

    public String getTabIconClicked() {
        return this.tabIconClicked;
    }

    public List<StartupResponse.TabInfo> getTabInfo() {
        return this.tabInfo;
    }

    public TextView getText() {
        return this.text;
    }

    public int getTitleIconType() {
        return this.titleIconType;
    }

    public String getTitleType() {
        return this.titleType;
    }

    public boolean isRefresh() {
        return this.isRefresh;
    }

    public boolean isShowRedPoint() {
        return this.isShowRedPoint;
    }

    public void setDefaultSubTabId(String defaultSubTabId) {
        this.defaultSubTabId = defaultSubTabId;
    }

    public void setEnhanceIcon(StartupResponse.EnhanceIcon enhanceIcon) {
        this.enhanceIcon = enhanceIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRed(StartupResponse.TabInfo.Red red) {
        this.red = red;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setSearchRecommendUri(String searchRecommendUri) {
        this.searchRecommendUri = searchRecommendUri;
    }

    public void setSearchSchema(String searchSchema) {
        this.searchSchema = searchSchema;
    }

    public void setShowRedPoint(boolean isShowRedPoint) {
        this.isShowRedPoint = isShowRedPoint;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {
        this.swipeDownRefresh = swipeDownRefresh;
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public void setTabIconClicked(String tabIconClicked) {
        this.tabIconClicked = tabIconClicked;
    }

    public void setTabInfo(List<StartupResponse.TabInfo> tabInfo) {
        this.tabInfo = tabInfo;
    }

    public void setText(TextView textView) {
        this.text = textView;
    }

    /**
     * Changes only the text on the bound view and leaves name unchanged; it does nothing when no
     * view has been bound yet.
     */
    public void setTitle(String title) {
        if (this.text != null) {
            this.text.setText(title);
        }
    }

    public void setTitleIconType(int titleIconType) {
        this.titleIconType = titleIconType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    @Override
    public String toString() {
        // Returns name, so it gives null when setName was never called.
        return this.name;
    }
}
