/*
 * Holds one app or download entry as plain fields, each with a getter and a setter, and nothing is
 * validated or derived. Every setter overwrites its field and every getter returns what is stored.
 * The constructor copies RpkAppInfo values into fields whose names do not match the source, so
 * callers read that data back through other getters, as listed at the constructor.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Mutable holder. Fields copied in the constructor start from an RpkAppInfo; the rest keep Java
 * defaults (null, 0, false) until a setter runs. retryCount, state, priority and progress start at
 * 0.
 */
public class InstalledAppRecord {
    private int retryCount = 0;

    private int state = 0;

    private String title;

    private int index;

    private String fileName;

    private String filePath;

    private String type;

    private long totalSize;

    private String savePath;

    /**
     * fileSize and downloadedSize are int, so they hold at most 2,147,483,647, while totalSize is
     * a long.
     */
    private int fileSize;

    private int downloadedSize;

    private String hash;

    private String md5;

    private String channel;

    private int count;

    private long lastModified;

    private String url;

    private int errorCode;

    private String name;

    private Map<String, String> headers;

    private String version;

    private boolean finished;

    private int priority = 0;

    private int progress = 0;

    private String description;

    private String packageName;

    private String appId;

    /**
     * Maps RpkAppInfo onto differently named fields. getVersion returns the app path, getMd5 the
     * app name, getIndex the rank, getFileName the app id, getType the icon, getAppId the app type
     * and getTitle the scene. isFinished returns the ready flag, getDescription the share URL,
     * getErrorCode the level, getChannel the load URL, getTotalSize the last use time and getCount
     * the flags. headers keeps the map reference the info returns.
     */
    public InstalledAppRecord(@NonNull RpkAppInfo appInfo) {
        this.version = appInfo.getAppPath();
        this.md5 = appInfo.getAppName();
        this.index = appInfo.getRank();
        this.fileName = appInfo.getAppId();
        this.type = appInfo.getAppIcon();
        this.appId = appInfo.getAppType();
        this.title = appInfo.getScene();
        this.finished = appInfo.isReady();
        this.description = appInfo.getShareUrl();
        this.errorCode = appInfo.getLevel();
        this.channel = appInfo.getLoadUrl();
        this.headers = appInfo.getHeaders();
        this.totalSize = appInfo.getLastUseTime();
        this.count = appInfo.getFlags();
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean value) {
        this.finished = value;
    }

    public void setState(int value) {
        this.state = value;
    }

    public int getState() {
        return state;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Autoboxes the primitive field, so the result is never null and reads 0 until setLastModified
     * runs.
     */
    public Long getLastModified() {
        return lastModified;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the given map itself, not a copy, and getHeaders returns that same instance, so
     * changes made through either side show up on the other.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
