/*
 * Plain mutable holder for one tab node's configuration: identifiers, display texts, links,
 * numeric counters and a visual style. Each setter stores its value as given with no validation,
 * and nothing here relates one field to another, so callers fill the object and readers get the
 * fields back unchanged.
 */
package com.huawei.appmarket.service.common.protocol.tab;

import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;

/**
 * TAB结点的配置
 */
public class TabConfig {
    /**
     * All String fields stay null until their setter is called.
     */
    private String tabId;
    private String tabName;
    private String tabType;
    private String tabUrl;
    private String tabIcon;
    private String tabTitle;
    private String tabSubtitle;
    private String tabParam;
    /**
     * The int fields tabCount, tabLimit and tabPosition default to 0, and no range is enforced.
     */
    private int tabCount;
    private int tabLimit;
    private String tabKey;
    /**
     * The only field with a non-null default: HOME_TAB until setStyle replaces it.
     */
    private TabStyle style = TabStyle.HOME_TAB;
    /**
     * tabLink, tabUrl and tabUri are separate fields; setting one leaves the others as they were.
     */
    private String tabLink;
    private String tabCategory;
    private int tabPosition;
    private String tabUri;

    public String getTabUri() {
        return tabUri;
    }

    public void setTabPosition(int i) {
        tabPosition = i;
    }

    public int getTabCount() {
        return tabCount;
    }

    public String getTabCategory() {
        return tabCategory;
    }

    public void setTabLink(String s) {
        tabLink = s;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public String getTabLink() {
        return tabLink;
    }

    public void setTabUri(String s) {
        tabUri = s;
    }

    /**
     * Null is accepted, after which getStyle returns null instead of the default.
     */
    public void setStyle(TabStyle style) {
        this.style = style;
    }

    public void setTabCount(int i) {
        tabCount = i;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String s) {
        tabId = s;
    }

    public void setTabCategory(String s) {
        tabCategory = s;
    }

    public void setTabLimit(int i) {
        tabLimit = i;
    }

    public void setTabSubtitle(String s) {
        tabSubtitle = s;
    }

    public String getTabSubtitle() {
        return tabSubtitle;
    }

    public void setTabKey(String s) {
        tabKey = s;
    }

    public void setTabType(String s) {
        tabType = s;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabTitle(String s) {
        tabTitle = s;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabName(String s) {
        tabName = s;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabUrl(String s) {
        tabUrl = s;
    }

    public int getTabLimit() {
        return tabLimit;
    }

    public void setTabIcon(String s) {
        tabIcon = s;
    }

    public TabStyle getStyle() {
        return style;
    }

    public void setTabParam(String s) {
        tabParam = s;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    public String getTabParam() {
        return tabParam;
    }
}
