/*
 * Holds the description of one package to download: package name, version, MD5, URL, file name and
 * retry count, each with a plain getter and setter. String fields start as empty strings and the
 * retry count starts at 0, but the setters store whatever they are given, including null.
 */
package com.huawei.hbs2.framework.download;

/**
 * download package info
 *
 */
public class DownloadInfo {
    private String packageName = "";

    private String version = "";

    private String md5 = "";

    private String downloadUrl = "";

    private String fileName = "";

    /**
     * Starts at 0; nothing in this class changes it except the setter.
     */
    private int retryCount = 0;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
