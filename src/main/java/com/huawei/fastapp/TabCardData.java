/*
 * Mutable holder of one tab card's display data: texts such as name, subtitle, description, label
 * and badge, image and link URLs, app name and detail id, the numbers level, count and position,
 * and a TabStyle. Every field has a plain getter and setter that store and return values
 * unchanged, with no validation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;

/**
 * equals and hashCode come from Object, so two instances with identical fields still compare by
 * identity.
 */
public class TabCardData {
    private String description;
    private String cardId;
    /**
     * The int fields level, count and position start at 0, and the String fields at null, until
     * set.
     */
    private int level;
    private String badgeText;
    private String label;
    private int count;
    private String icon;
    private String tag;
    private String url;
    private String imageUrl;
    private String name;
    private String subTitle;
    private int position;
    private String detailId;
    private String iconUrl;
    private String appName;
    /**
     * The only field with a non-null default: a fresh card reports HOME_TAB until setStyle
     * replaces it.
     */
    private TabStyle style = TabStyle.HOME_TAB;

    /**
     * Like every setter here, stores the value as given; null and empty strings are accepted.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Accepts null, after which getStyle returns null instead of the HOME_TAB default.
     */
    public void setStyle(TabStyle style) {
        this.style = style;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCardId() {
        return this.cardId;
    }

    public int getLevel() {
        return this.level;
    }

    public String getBadgeText() {
        return this.badgeText;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getUrl() {
        return this.url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public int getPosition() {
        return this.position;
    }

    public TabStyle getStyle() {
        return this.style;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getDetailId() {
        return this.detailId;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getTag() {
        return this.tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
