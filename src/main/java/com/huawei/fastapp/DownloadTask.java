package com.huawei.fastapp;

public class DownloadTask {
    public Object appId;
    public Object context;
    public Object downloadId;
    public Object fileName;
    public Object filePath;
    public Object forceUpdate;
    public Object id;
    public Object packageDir;
    public Object packageName;
    public Object preload;
    public Object streamInfo;
    public Object taskId;
    public Object url;
    public Object useTmpDir;
    public Object versionCode;

    private String hash;

    public String getHeaders() {
        return null;
    }

    public int getMaxContentLength() {
        return 0;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

}
