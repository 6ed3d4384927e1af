/*
 * Holds the per-fragment request and display settings for a card-frame page: whether it is a tab,
 * its title, tab style and page level, its uri, trace and stat keys, refresh and cache flags, and
 * filter and spinner data. Every member is a plain field with a getter and setter, with no
 * validation or derived values, so what a caller sets is read back unchanged. Unset fields keep
 * their initialisers (not a tab, title shown, "secondarypage", HOME_TAB, selected); the rest start
 * as null, zero or false.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;

public class CommonReqInfo {
    /**
     * Defaults to false, so a page counts as standalone until setTabPage(true) is called.
     */
    private boolean isTabPage = false;
    // title visibility
    private boolean needShowTitle = true;
    // page level.
    private String pageLevel = "secondarypage";
    // tab style
    private TabStyle tabStyle = TabStyle.HOME_TAB;

    /**
     * Starts false and only setSupportNetwrokCache changes it; the getter keeps the same spelling,
     * so callers must use these exact names.
     */
    private boolean supportNetwrokCache;

    // source tab id
    private String origTabId;

    // return tab id
    private String returnTabId;

    // title of fragment
    private String title;

    // fragmentID
    private int fragmentID;

    private String uri;

    /**
     * Kept as an int rather than a boolean; no range is enforced here and it defaults to 0.
     */
    private int swipeDownRefresh;

    private int marginTop;

    /**
     * Plain int defaulting to 0; nothing here maps it to tabStyle, so the two are set
     * independently.
     */
    private int style;

    private String traceId;

    /**
     * This and spinnerItem are held by reference, so later changes to the object are seen through
     * the getter.
     */
    private BaseDetailResponse.DataFilterSwitch dataFilterSwitch;
    // spinnerItem
    private SpinnerItem spinnerItem;

    private String statKey;

    /**
     * Defaults to true while refresh defaults to false, so a new instance counts as selected but
     * not as needing a refresh.
     */
    private boolean isSelected = true;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public SpinnerItem getSpinnerItem() {
        return spinnerItem;
    }

    public void setSpinnerItem(SpinnerItem spinnerItem) {
        this.spinnerItem = spinnerItem;
    }

    public BaseDetailResponse.DataFilterSwitch getDataFilterSwitch() {
        return dataFilterSwitch;
    }

    public void setDataFilterSwitch(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        this.dataFilterSwitch = dataFilterSwitch;
    }

    public int getStyle() {
        return style;
    }

    public void setTabPage(boolean isTab) {
        this.isTabPage = isTab;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFragmentID() {
        return fragmentID;
    }

    public void setFragmentID(int fragmentID) {
        this.fragmentID = fragmentID;
    }

    public boolean isTabPage() {
        return isTabPage;
    }

    public boolean isNeedShowTitle() {
        return needShowTitle;
    }

    public void setNeedShowTitle(boolean needShowTitle) {
        this.needShowTitle = needShowTitle;
    }

    public String getPageLevel() {
        return pageLevel;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel;
    }

    public TabStyle getTabStyle() {
        return tabStyle;
    }

    public void setTabStyle(TabStyle tabStyle) {
        this.tabStyle = tabStyle;
    }

    public int getSwipeDownRefresh() {
        return swipeDownRefresh;
    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {
        this.swipeDownRefresh = swipeDownRefresh;
    }

    public int getMarginTop() {
        return marginTop;
    }

    /**
     * The argument is stored unchanged into marginTop, with no conversion or clamping.
     */
    public void setMarginTop(int actionBarHeight) {
        this.marginTop = actionBarHeight;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isSupportNetwrokCache() {
        return supportNetwrokCache;
    }

    public void setSupportNetwrokCache(boolean supportNetwrokCache) {
        this.supportNetwrokCache = supportNetwrokCache;
    }

    public String getOrigTabId() {
        return origTabId;
    }

    public void setOrigTabId(String origTabId) {
        this.origTabId = origTabId;
    }

    public String getReturnTabId() {
        return returnTabId;
    }

    public void setReturnTabId(String returnTabId) {
        this.returnTabId = returnTabId;
    }

    public String getStatKey() {
        return statKey;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    /**
     * Whether the page asks the server for fresh data when it is first shown (set for the tab
     * that starts selected).
     */
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** Server-side id of the tab page (the tab's page id), sent with the page request. */
    private String realTabId;

    /**
     * Null until set; it never falls back to origTabId or returnTabId, as the three tab ids are
     * kept separate.
     */
    public String getRealTabId() {
        return realTabId;
    }

    public void setRealTabId(String realTabId) {
        this.realTabId = realTabId;
    }
}
