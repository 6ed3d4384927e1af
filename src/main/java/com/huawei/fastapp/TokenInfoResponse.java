package com.huawei.fastapp;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The account gateway's answer to a token-info or user-info request (a model the request framework makes):
 * response code 1 = answered (with a return code, 0 = success, and the app's id, package, name,
 * path, version), 2 = failed with an error code, 3 = bad response; the time stamp of the answer.
 * The account's profile fields are read under the gateway's keys (as account2.ProfileResponse reads them):
 * openID/open_id, union_id, displayName, headPictureURL, mobileNumber.
 */
public class TokenInfoResponse extends PositionedTask {
    @JSONField(alternateNames = {"openID", "open_id"})
    private String openId;

    @JSONField(alternateNames = {"union_id"})
    private String unionId;

    private String displayName;

    @JSONField(alternateNames = {"headPictureURL"})
    private String headPictureUrl;

    private String mobileNumber;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    public void setHeadPictureUrl(String headPictureUrl) {
        this.headPictureUrl = headPictureUrl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    private int responseCode;

    private int rtnCode;

    private int errorCode;

    private String appId;

    private String name;

    private String packageName;

    private String path;

    private String timestamp;

    private String version;

    public TokenInfoResponse createResponse() {
        return this;
    }

    public TokenInfoResponse createResult() {
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
