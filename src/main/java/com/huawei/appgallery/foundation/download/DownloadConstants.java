/*
 * Holds the string keys for download-related values, such as distribution way, click time, call
 * parameters, file path, install time and extended fields like ad info, family sharing, install
 * config and OBB file names. Only the key names are fixed here. Any change to a literal changes
 * the key that writers and readers of that value must agree on.
 */
package com.huawei.appgallery.foundation.download;

/**
 * Every field of an interface is implicitly public, static and final, so the explicit modifiers
 * change nothing, and an implementing class can use the names unqualified.
 */
public interface DownloadConstants {
    public static final String DIST_WAY = "distWay";
    public static final String DOWNLOAD_CALL_PARAM = "callParam";
    public static final String DOWNLOAD_CLICK_TIME = "downloadClickTime";
    public static final String DOWNLOAD_C_TYPE = "cType";
    public static final String DOWNLOAD_DETAIL_TYPE = "detailType";
    public static final String DOWNLOAD_EXTEND_ADVINFO = "advInfo";
    public static final String DOWNLOAD_EXTEND_ADVPLATFORM = "advPlatform";
    public static final String DOWNLOAD_EXTEND_CONTENTID = "contentId";
    public static final String DOWNLOAD_EXTEND_FAMILYSHARE = "familyShare";
    public static final String DOWNLOAD_EXTEND_FLAGS = "downloadFlags";
    public static final String DOWNLOAD_EXTEND_INSTALLCONFIG = "installConfig";
    public static final String DOWNLOAD_EXTEND_LOG_SOURCE = "logSource";
    public static final String DOWNLOAD_EXTEND_OBB_FILENAME = "obbFileNames";
    public static final String DOWNLOAD_FILE_PATH = "filePath";
    public static final String DOWNLOAD_SUBMIT_TYPE = "submitType";
    public static final String DOWN_URL_TYPE = "downUrlType";
    public static final String INSTALL_TIME = "installTime";
}
