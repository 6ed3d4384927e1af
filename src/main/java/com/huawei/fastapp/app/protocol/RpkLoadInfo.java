/*
 * Mutable holder for the values that describe one rpk load, from its identity and download data to
 * how and where it is opened. The KEY_ constants name these values as string keys. Getters return
 * what was stored. streamInfo and loadType start as empty strings rather than null, and only
 * loadType is kept non-null by its setter.
 */
package com.huawei.fastapp.app.protocol;

public class RpkLoadInfo {

    public static final String KEY_PACKAGE_NAME = "packageName";

    public static final String KEY_APP_ID = "appid";

    public static final String KEY_DOWNLOAD_URL = "downloadUrl";

    public static final String KEY_VERSION_CODE = "versionCode";

    public static final String KEY_DIGEST = "digest";

    public static final String KEY_LOAD_SOURCE = "rpk_load_source";

    public static final String KEY_SNAPSHOT_FILE = "rpk_snapshot_file";

    public static final String KEY_LOAD_PAGE_URI = "rpk_load_pageuri";

    public static final String KEY_STREAM_INFO = "rpk_stream_info";

    public static final String KEY_LOAD_TYPE = "rpk_load_type";

    public static final String KEY_LOAD_ICON_URL = "rpk_load_icon_url";

    public static final String KEY_LOAD_NAME = "rpk_load_name";

    private String packageName;

    private String appId;

    /**
     * Empty by default, but a null passed to the constructor or setStreamInfo is stored as is.
     */
    private String streamInfo = "";

    private String downloadUrl;

    private String loadSource;

    /**
     * Never null: it starts empty, and setLoadType maps null to an empty string.
     */
    private String loadType = "";

    private String pageUri;

    private String iconUrl;

    private String loadName;

    private String versionCode;

    private String digest;

    private String snapshotFile;

    /**
     * Leaves every field null except streamInfo and loadType, which stay empty strings.
     */
    public RpkLoadInfo() {
    }

    /**
     * url is stored as downloadUrl. loadSource, loadType, pageUri, loadName and snapshotFile keep
     * their defaults, so loadType stays empty.
     */
    public RpkLoadInfo(String packageName, String appId, String url, String versionCode, String digest,
                       String streamInfo, String iconUrl) {
        this.packageName = packageName;
        this.appId = appId;
        this.downloadUrl = url;
        this.versionCode = versionCode;
        this.digest = digest;
        this.streamInfo = streamInfo;
        this.iconUrl = iconUrl;
    }

    public String getPageUri() {
        return pageUri;
    }

    public String getDigest() {
        return digest;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLoadSource() {
        return loadSource;
    }

    public String getLoadName() {
        return loadName;
    }

    public String getAppId() {
        return appId;
    }

    public String getLoadType() {
        return loadType;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public String getSnapshotFile() {
        return snapshotFile;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLoadSource(String loadSource) {
        this.loadSource = loadSource;
    }

    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Mapping null to "" lets callers compare getLoadType() without a null check.
     */
    public void setLoadType(String loadType) {
        if (loadType == null) {
            this.loadType = "";
        } else {
            this.loadType = loadType;
        }
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setSnapshotFile(String snapshotFile) {
        this.snapshotFile = snapshotFile;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
