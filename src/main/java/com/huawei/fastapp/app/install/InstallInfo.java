/*
 * Mutable holder pairing a package name with its package file path; the constructor takes the name
 * first and the path second.
 */
package com.huawei.fastapp.app.install;

/**
 * include pkg info.
 *
 */
public class InstallInfo {
    private String filePath;
    private String packageName;

    public InstallInfo(String pkgName, String path) {
        setFilePath(path);
        setPackageName(pkgName);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
