/*
 * Holds one rpk's details as plain mutable properties with no checks, so each field is null, 0 or
 * false until its setter runs. SharePlatformUtils reads it to build share data: the title from
 * name, else appName; the description from summary, else oneSentence; the icon from iconUrl, else
 * icon; and, for non-H5 apps, the link from shareUrl, else url. In each pair the first value
 * counts as absent when it is null or empty.
 */
package com.huawei.fastapp.app.share.bean;

import java.util.List;

/**
 * What the server tells about an rpk: name, icon, description, version, size and links.
 */
public class RpkInfo {
    /**
     * 0 until set; this class defines and checks no values for it, nor for status.
     */
    private int errorType;
    /**
     * Copied unchanged into the response the share handlers take, as are appId, url and rpkType.
     */
    private String packageName;
    private String appId;
    private String versionName;
    /**
     * Held as text, like size, so nothing is parsed here; any numeric use needs parsing by the
     * caller.
     */
    private String versionCode;
    private String appName;
    private String size;
    private String sha256;
    /**
     * Shared as the link for non-H5 apps only when shareUrl is null or empty.
     */
    private String url;
    private String icon;
    /**
     * Stored by reference: the getter returns the very list that was set, so changes through
     * either side show in both.
     */
    private List<String> screenShots;
    private int rpkType;
    private String oneSentence;
    private String tagName;
    /**
     * Preferred over appName for the shared title and the start of the shared text; for example
     * name "" with appName "Notes" shares "Notes".
     */
    private String name;
    /**
     * Preferred over oneSentence as the shared description when it is neither null nor empty.
     */
    private String summary;
    private boolean deleted;
    private boolean missing;
    private String providerName;
    private boolean complete;
    private boolean partial;
    private String logoUrl;
    private boolean hidden;
    private String introduction;
    private boolean valid;
    /**
     * Preferred over icon for the share response; an empty string falls back the same way as null.
     */
    private String iconUrl;
    private String tag;
    private boolean noData;
    /**
     * Preferred link for non-H5 apps; an H5 app shares the detail page url instead, ignoring both
     * this and url.
     */
    private String shareUrl;
    private int status;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * May be null or empty; the share helpers then use getAppName, and shareText leaves the name
     * out if that is empty too.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isNoData() {
        return noData;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    /**
     * Read by SharePlatformUtils.shareLink; the text is shared as is, with no trimming.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
