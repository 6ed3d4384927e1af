/*
 * Carries the data a title is built from, such as a display name, page identifiers, search
 * settings, an icon type and tab items, as a JsonBean with plain getters and setters. The
 * constructor seeds name_ from the app_name string resource, so a bean that never receives a name
 * still shows the application name. Every other field starts at null or zero.
 * TitleRegister.getTitleBean creates beans through this no-argument constructor.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import android.content.Context;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.resourceskit.api.ResourcesKit;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.CardTabInfo;

import java.util.List;

public class BaseTitleBean extends JsonBean {
    private String name_;
    private String pageLevel;
    private String detailId;
    private String traceId;
    private String statKey;
    private String searchRecommendUri;
    private String searchSchema;
    /**
     * Stored as an int, not a boolean; zero until set.
     */
    private int isSupSearch_;
    private int titleIconType;
    private List<CardTabInfo> tabItems;

    /**
     * Needs AppEnvironment to already hold a context, since a null context makes
     * context.getResources() throw a NullPointerException; the name is read through the overlay
     * that ResourcesKit builds over the context's resources.
     */
    public BaseTitleBean() {
        Context context = AppEnvironment.getInstance().getContext();
        this.name_ = ResourcesKit.newResourcesOverlay(context, context.getResources()).getString(R.string.app_name);
    }

    public String getName_() {
        return this.name_;
    }

    public String getPageLevel() {
        return this.pageLevel;
    }

    public String getDetailId() {
        return this.detailId;
    }

    public String getStatKey() {
        return this.statKey;
    }

    public int getTitleIconType() {
        return this.titleIconType;
    }

    public String getSearchRecommendUri() {
        return this.searchRecommendUri;
    }

    public String getSearchSchema() {
        return this.searchSchema;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public int getIsSupSearch_() {
        return this.isSupSearch_;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean.
     */
    public List<CardTabInfo> getTabItems() {
        return this.tabItems;
    }

    /**
     * Replaces the default name set by the constructor; null is stored as given.
     */
    public void setName_(String name) {
        this.name_ = name;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public void setTitleIconType(int titleIconType) {
        this.titleIconType = titleIconType;
    }

    public void setSearchRecommendUri(String searchRecommendUri) {
        this.searchRecommendUri = searchRecommendUri;
    }

    public void setSearchSchema(String searchSchema) {
        this.searchSchema = searchSchema;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setIsSupSearch_(int isSupSearch) {
        this.isSupSearch_ = isSupSearch;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getTabItems.
     */
    public void setTabItems(List<CardTabInfo> tabItems) {
        this.tabItems = tabItems;
    }
}
