/*
 * Holds several string whitelists together with record metadata such as status, dates, id, version
 * and a custom key map, all exposed through plain getters and setters. The five lists start out
 * empty, so their getters return non-null lists until a setter is given null; customKeyMap has no
 * starting value and is null until set.
 */
package com.huawei.fastapp.app.management.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快应用白名单bean
 */
public class WhitelistBean {

    /**
     * deepLink白名单
     */
    private List<String> deepLinkWhiteList = new ArrayList<>();

    /**
     * 快应用白名单
     */
    private List<String> hwQuickAppWhiteList = new ArrayList<>();

    /**
     * banner通知的白名单
     */
    private List<String> bannerNotificationList = new ArrayList<>();

    /**
     * 从网页跳转快应用的白名单
     */
    private List<String> jumpFromWebAllowList = new ArrayList<>();

    /**
     * 折叠屏快应用的白名单
     */
    private List<String> foldScreenQuickAppWhiteList = new ArrayList<>();

    /**
     * Status and version default to 0, and the date fields are kept as unparsed strings.
     */
    private int status;
    private String createDate;
    private String modifyDate;
    private String id;
    private String directIp;
    /**
     * Unlike the lists this map starts null, so callers must check it before reading keys.
     */
    private HashMap<String, String> customKeyMap;
    private String ext;
    private int version;

    /**
     * Each list getter returns the stored list itself, so adding to or clearing it changes the
     * bean's contents.
     */
    public List<String> getBannerNotificationList() {
        return bannerNotificationList;
    }

    /**
     * List setters keep the given reference rather than a copy, so later changes by the caller
     * show up here, and passing null replaces the empty default with null.
     */
    public void setBannerNotificationList(List<String> bannerNotificationList) {
        this.bannerNotificationList = bannerNotificationList;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public HashMap<String, String> getCustomKeyMap() {
        return customKeyMap;
    }

    public void setCustomKeyMap(HashMap<String, String> customKeyMap) {
        this.customKeyMap = customKeyMap;
    }

    public List<String> getDeepLinkWhiteList() {
        return deepLinkWhiteList;
    }

    public void setDeepLinkWhiteList(List<String> deepLinkWhiteList) {
        this.deepLinkWhiteList = deepLinkWhiteList;
    }

    public String getDirectIp() {
        return directIp;
    }

    public void setDirectIp(String directIp) {
        this.directIp = directIp;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public List<String> getFoldScreenQuickAppWhiteList() {
        return foldScreenQuickAppWhiteList;
    }

    public void setFoldScreenQuickAppWhiteList(List<String> foldScreenQuickAppWhiteList) {
        this.foldScreenQuickAppWhiteList = foldScreenQuickAppWhiteList;
    }

    public List<String> getHwQuickAppWhiteList() {
        return hwQuickAppWhiteList;
    }

    public void setHwQuickAppWhiteList(List<String> hwQuickAppWhiteList) {
        this.hwQuickAppWhiteList = hwQuickAppWhiteList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getJumpFromWebAllowList() {
        return jumpFromWebAllowList;
    }

    public void setJumpFromWebAllowList(List<String> jumpFromWebAllowList) {
        this.jumpFromWebAllowList = jumpFromWebAllowList;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
