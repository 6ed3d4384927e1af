/*
 * Holds one recommended app's fields and turns them into a ContentValues row. Every field has a
 * setter, only some have getters, and two getters expose fields under other names.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

public class RecommendAppBean {
    private String appId;
    private String appName;
    private String comment;
    /**
     * downUrl, icon and updateTime have no getter, so toContentValues is the only place that reads
     * them.
     */
    private String downUrl;
    private String icon;
    private String iconUrl;
    private String memo;
    private String packageName;
    /**
     * Stays 0 until setUpdateTime is called, and that 0 is still written to update_time.
     */
    private long updateTime;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The app's one-line description (the memo of the store's card).
     */
    public String getOneSentence() {
        return memo;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The text shown under the description (the row's comment).
     */
    public String getTypeName() {
        return comment;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The recommend_app row, in the columns the recommend app table logic reads back.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // An unset String field is put as a null value, so all nine column keys are always
        // present.
        values.put("package_name", packageName);
        values.put("app_name", appName);
        values.put("app_id", appId);
        values.put("memo", memo);
        // The icon field goes to icon_process_icon, while iconUrl has its own icon_url column.
        values.put("icon_process_icon", icon);
        values.put("icon_url", iconUrl);
        values.put("comment", comment);
        values.put("down_url", downUrl);
        values.put("update_time", updateTime);
        return values;
    }

}
