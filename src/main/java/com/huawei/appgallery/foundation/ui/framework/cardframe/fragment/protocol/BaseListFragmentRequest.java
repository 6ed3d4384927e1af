/*
 * Holds a list page's request settings as a mutable bean: uri, tab and title data, style,
 * statistics keys and page flags. setCommonReqInfo copies one fixed group of these from a
 * CommonReqInfo, and the rest are set only through their own setters. Before any setter runs,
 * tabStyle is HOME_TAB (set in the constructor), pageLevel is "secondarypage", isSelected is true,
 * and isTabPage and needShowTitle are false; every other field starts as null, 0 or false.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

public class BaseListFragmentRequest implements ITabFragmentRequest {
    private String uri;
    /**
     * Not set by setCommonReqInfo, so it stays 0 unless setStyle is called.
     */
    private int style;
    /**
     * cssSelector and css are only set by their setters; setCommonReqInfo leaves both untouched.
     */
    private String cssSelector;
    private String css;
    private String returnTabId;
    private int fragmentID;
    private int marginTop;
    /**
     * eventKey and eventValue are only set through their own setters and start as 0 and null.
     */
    private int eventKey;
    private String eventValue;
    private String titleType;
    /**
     * setCommonReqInfo does not write this field; the CommonReqInfo stat key goes into analyticID
     * instead.
     */
    private String statKey;
    private TitleInfo titleInfo;
    private String title;
    private BaseDetailResponse.ShareInfo shareInfo;
    /**
     * Starts null, and setCommonReqInfo never fills it, so callers reading it must handle null.
     */
    private List<StartupResponse.TabInfo> tabInfo;
    private boolean showDefaultTitle;
    private boolean hasExpandLayout;
    /**
     * Starts false and is overwritten by setCommonReqInfo with the value from CommonReqInfo.
     */
    private boolean isTabPage = false;
    private String traceId;
    private BaseDetailResponse.DataFilterSwitch dataFilterSwitch;
    private SpinnerItem spinnerItem;
    /**
     * Copied from CommonReqInfo by setCommonReqInfo; it starts false.
     */
    private boolean supportNetwrokCache;
    /**
     * Unlike spinnerItem, this is not copied by setCommonReqInfo and only changes through
     * setSpinnerInfo.
     */
    private SpinnerInfo spinnerInfo;
    /**
     * Default used until setCommonReqInfo or setPageLevel writes it; setCommonReqInfo replaces it
     * even with null.
     */
    private String pageLevel = "secondarypage";
    /**
     * Starts true; setCommonReqInfo replaces it with the CommonReqInfo value.
     */
    private boolean isSelected = true;
    private TabStyle tabStyle;
    /**
     * Starts false; setCommonReqInfo copies it from CommonReqInfo.
     */
    private boolean needShowTitle = false;
    private String origTabId;
    private int swipeDownRefresh;
    /**
     * Filled by setCommonReqInfo from CommonReqInfo.getStatKey, so it can differ from the statKey
     * field on this bean.
     */
    private String analyticID;

    /**
     * Sub tab to open first; empty for the server's current tab.
     */
    private String defaultSubTabId;

    /**
     * Search entry of the page's title: the search scheme and the uri of its recommendations.
     */
    private String searchSchema;

    /**
     * Set only through setSearchRecommendUri; setCommonReqInfo leaves it alone.
     */
    private String searchRecommendUri;

    public String getDefaultSubTabId() {
        return defaultSubTabId;
    }

    public void setDefaultSubTabId(String defaultSubTabId) {
        this.defaultSubTabId = defaultSubTabId;
    }

    public String getSearchSchema() {
        return searchSchema;
    }

    public void setSearchSchema(String searchSchema) {
        this.searchSchema = searchSchema;
    }

    public String getSearchRecommendUri() {
        return searchRecommendUri;
    }

    public void setSearchRecommendUri(String searchRecommendUri) {
        this.searchRecommendUri = searchRecommendUri;
    }

    public String getAnalyticID() {
        return analyticID;
    }

    public void setAnalyticID(String str) {
        this.analyticID = str;
    }

    public BaseListFragmentRequest() {
        // HOME_TAB holds only until setCommonReqInfo or setTabStyle writes another value.
        tabStyle = TabStyle.HOME_TAB;
    }

    @Override
    public void setCommonReqInfo(CommonReqInfo reqInfo) {
        // Dereferences reqInfo at once, so reqInfo must not be null. Every copied value overwrites
        // the current one, nulls included; for example, a CommonReqInfo whose getPageLevel returns
        // null replaces "secondarypage" with null. Fields not copied here keep their values.
        setUri(reqInfo.getUri());
        setReturnTabId(reqInfo.getReturnTabId());
        setFragmentID(reqInfo.getFragmentID());
        setMarginTop(reqInfo.getMarginTop());
        setTitle(reqInfo.getTitle());
        setTabPage(reqInfo.isTabPage());
        setTraceId(reqInfo.getTraceId());
        setNeedShowTitle(reqInfo.isNeedShowTitle());

        setSpinnerItem(reqInfo.getSpinnerItem());
        setDataFilterSwitch(reqInfo.getDataFilterSwitch());
        setSupportNetwrokCache(reqInfo.isSupportNetwrokCache());

        setSelected(reqInfo.isSelected());
        setPageLevel(reqInfo.getPageLevel());
        setTabStyle(reqInfo.getTabStyle());
        // The stat key goes into analyticID, not into statKey.
        setAnalyticID(reqInfo.getStatKey());
        setSwipeDownRefresh(reqInfo.getSwipeDownRefresh());
        // Fields such as style, css, tabInfo, titleInfo, shareInfo, spinnerInfo, the search
        // fields, defaultSubTabId and refresh are not among those copied.
        setOrigTabId(reqInfo.getOrigTabId());

    }


    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getCssSelector() {
        return cssSelector;
    }

    public void setCssSelector(String cssSelector) {
        this.cssSelector = cssSelector;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getReturnTabId() {
        return returnTabId;
    }

    public void setReturnTabId(String returnTabId) {
        this.returnTabId = returnTabId;
    }



    public List<StartupResponse.TabInfo> getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(List<StartupResponse.TabInfo> tabInfo) {
        this.tabInfo = tabInfo;
    }

    public boolean isShowDefaultTitle() {
        return showDefaultTitle;
    }

    public void setShowDefaultTitle(boolean showDefaultTitle) {
        this.showDefaultTitle = showDefaultTitle;
    }

    public boolean isHasExpandLayout() {
        return hasExpandLayout;
    }

    public void setHasExpandLayout(boolean hasExpandLayout) {
        this.hasExpandLayout = hasExpandLayout;
    }

    public int getFragmentID() {
        return fragmentID;
    }

    public void setFragmentID(int fragmentID) {
        this.fragmentID = fragmentID;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getEventKey() {
        return eventKey;
    }

    public void setEventKey(int eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public String getStatKey() {
        return statKey;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public TitleInfo getTitleInfo() {
        return titleInfo;
    }

    public void setTitleInfo(TitleInfo titleInfo) {
        this.titleInfo = titleInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseDetailResponse.ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(BaseDetailResponse.ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public boolean isTabPage() {
        return isTabPage;
    }

    public void setTabPage(boolean tabPage) {
        // The field starts false and is set from CommonReqInfo.isTabPage during setCommonReqInfo.
        isTabPage = tabPage;
    }

    public BaseDetailResponse.DataFilterSwitch getDataFilterSwitch() {
        return dataFilterSwitch;
    }

    public void setDataFilterSwitch(
            BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        this.dataFilterSwitch = dataFilterSwitch;
    }

    public SpinnerItem getSpinnerItem() {
        return spinnerItem;
    }

    public void setSpinnerItem(SpinnerItem spinnerItem) {
        this.spinnerItem = spinnerItem;
    }

    public boolean isSupportNetwrokCache() {
        return supportNetwrokCache;
    }

    public void setSupportNetwrokCache(boolean supportNetwrokCache) {
        this.supportNetwrokCache = supportNetwrokCache;
    }

    public SpinnerInfo getSpinnerInfo() {
        return spinnerInfo;
    }

    public void setSpinnerInfo(SpinnerInfo spinnerInfo) {
        this.spinnerInfo = spinnerInfo;
    }

    public String getPageLevel() {
        return pageLevel;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public TabStyle getTabStyle() {
        return tabStyle;
    }

    public void setTabStyle(TabStyle tabStyle) {
        // Overwrites the HOME_TAB default from the constructor.
        this.tabStyle = tabStyle;
    }

    public boolean isNeedShowTitle() {
        return needShowTitle;
    }

    public void setNeedShowTitle(boolean needShowTitle) {
        this.needShowTitle = needShowTitle;
    }

    public String getOrigTabId() {
        return origTabId;
    }

    public void setOrigTabId(String origTabId) {
        this.origTabId = origTabId;
    }

    public int getSwipeDownRefresh() {
        return swipeDownRefresh;
    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {
        this.swipeDownRefresh = swipeDownRefresh;
    }

    /**
     * Whether the page asks the server for fresh data when it is first shown (set for the tab
     * that starts selected).
     */
    private boolean refresh;

    /**
     * Starts false; setCommonReqInfo never writes it, so only setRefresh changes it.
     */
    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
