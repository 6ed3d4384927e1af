package com.huawei.fastapp;

/**
 * The account gateway's answer to a token-info or user-info request (a model the request framework makes):
 * response code 1 = answered (with a return code, 0 = success, and the app's id, package, name,
 * path, version), 2 = failed with an error code, 3 = bad response; the time stamp of the answer.
 */
public class TokenInfoResponse extends PositionedTask {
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
