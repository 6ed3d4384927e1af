package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hbs2.framework.downloadinservice.streamdownload.StreamInfo;

import java.util.Map;

/**
 * One package download: what to fetch (url, stream parts), where to put it and for which app.
 * PackageLauncher fills it; RpkDownloadManager, FileDownloadHelper and MultiThreadStreamDownload read it.
 */
public class DownloadTask {
    /**
     * The downloader's own cap (100 MB), which every task hands to it before starting.
     */
    public static final int DEFAULT_MAX_CONTENT_LENGTH = 100 * 1024 * 1024;

    public String appId;
    public Context context;
    public String downloadId;
    public String fileName;
    public String filePath;
    public boolean forceUpdate;
    public String packageDir;
    public String packageName;
    public boolean preload;
    public StreamInfo streamInfo;
    public String url;
    public boolean useTmpDir;
    public String versionCode;

    private String hash;

    private Map<String, String> headers;

    private int maxContentLength = DEFAULT_MAX_CONTENT_LENGTH;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Largest body accepted for this download.
     */
    public int getMaxContentLength() {
        return maxContentLength;
    }

    public void setMaxContentLength(int maxContentLength) {
        this.maxContentLength = maxContentLength;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

}
