/*
 * Pairs a name with a DownloadPackage through plain getters and setters, with no checks on either
 * value.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

/**
 * 安装包信息类
 *
 */
public class PackageEntry {
    private String name;

    private DownloadPackage info;

    public PackageEntry(String name, DownloadPackage info) {
        this.name = name;
        this.info = info;
    }

    public String getName() {
        return this.name;
    }

    public DownloadPackage getInfo() {
        return this.info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(DownloadPackage info) {
        this.info = info;
    }
}
