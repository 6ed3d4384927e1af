/*
 * Holds the parameters needed to fetch and load an RPK package: package name, app id, download
 * URL, version code, digest, source, load type, page URI, stream info and snapshot file. It is
 * filled either through the full constructor or, as ShowProtocolActivity does, field by field from
 * intent extras whose names are the KEY_ constants. The launch code then copies the fields back
 * into a new intent.
 */
package com.huawei.fastapp.app.protocol;

/**
 * RPK BEAN
 */
public class RpkLoadParams {
    /**
     * These constants are the intent extra names ShowProtocolActivity reads to fill appId,
     * versionCode, downloadUrl, digest and packageName.
     */
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_DIGEST = "digest";
    public static final String KEY_PACKAGE_NAME = "packageName";
    private String versionCode;

    private String appId;

    private String digest;

    private String downloadUrl;

    private String loadType;

    /**
     * Starts empty, but the constructor and setSource store whatever is passed, so it can become
     * null.
     */
    private String source = "";

    private String streamInfo;

    private String pageUri;

    /**
     * Starts empty, and setSnapshotFile turns null into an empty string, so getSnapshotFile never
     * returns null.
     */
    private String snapshotFile = "";

    private String packageName;

    public RpkLoadParams(String packageName, String appId, String downloadUrl, String versionCode, String digest,
                         String source) {
        this.packageName = packageName;
        this.appId = appId;
        this.downloadUrl = downloadUrl;
        this.versionCode = versionCode;
        this.digest = digest;
        this.source = source;
    }

    public RpkLoadParams() {
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String version) {
        this.versionCode = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public String getPageUri() {
        return pageUri;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public void setSnapshotFile(String name) {
        snapshotFile = name == null ? "" : name;
    }

    public String getSnapshotFile() {
        return snapshotFile;
    }
}
