/*
 * Serializable, mutable record of one package download. It holds local download details such as
 * state, progress, size and target file, and alongside them the server's update record. Every
 * field is a plain value set by a setter and read back by a getter. Nothing here validates,
 * derives or links fields, so callers must keep them consistent themselves.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo implements Serializable {
    /**
     * Update level of the package as the server gave it (for example "force"); null when unknown.
     */
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    private static final long SERIAL_VERSION = 1L;
    private String name;
    /**
     * Stored exactly as set; no range or allowed values are enforced here, and it stays 0 until
     * set.
     */
    private int state;
    private String label;
    private String icon;
    private String checksum;
    /**
     * No bounds are checked, so any int value is kept as given.
     */
    private int progress;
    private String packageName;
    /**
     * A long, so sizes above 2 GiB fit; it stays 0 until set.
     */
    private long size;
    /**
     * java.io.File is Serializable, so this path travels with the object when it is serialized.
     */
    private File file;
    private String version;
    private String description;

    public String getIcon() { return icon; }

    public void setName(String name) { this.name = name; }

    public void setState(int state) { this.state = state; }

    public void setLabel(String label) { this.label = label; }

    public void setChecksum(String checksum) { this.checksum = checksum; }

    public void setProgress(int progress) { this.progress = progress; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public void setSize(long size) { this.size = size; }

    public void setFile(File file) { this.file = file; }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) { this.icon = icon; }

    public String getName() { return name; }

    public int getState() { return state; }

    public String getLabel() { return label; }

    public String getChecksum() { return checksum; }

    public int getProgress() { return progress; }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() { return size; }

    public File getFile() { return file; }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    /*
     * The server's update record of an rpk (the rpk update check fills these).
     */

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Held as text, so comparing two codes needs parsing first: string order puts "10" before "9".
     */
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Kept apart from checksum; the two are set independently and nothing here checks one against
     * the other.
     */
    private String sha256;

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    /**
     * Zero until setRpkType is called.
     */
    private int rpkType;

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }
}
