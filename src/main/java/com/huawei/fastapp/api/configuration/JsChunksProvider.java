/*
 * Holds one process-wide copy of the text of app-chunks.json and page-chunks.json, read once from
 * the default rpk path when the class initializes, with a flag for each telling whether its file
 * was found. A file that is missing leaves its text as "{}" and its flag false. Setters let
 * callers replace either text or flag later.
 */
package com.huawei.fastapp.api.configuration;

import com.huawei.fastapp.RpkUtils;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;

public class JsChunksProvider {
    private static final String logTag = "JsChunksProvider";
    /**
     * Created eagerly, so both files are read when the class first loads rather than on the first
     * getInstance call.
     */
    private static JsChunksProvider instance = new JsChunksProvider();
    private static final String appChunksFileName = "app-chunks.json";
    private static final String pageChunksFileName = "page-chunks.json";

    /**
     * "{}" stays as the value when app-chunks.json is absent, so callers always get JSON object
     * text.
     */
    private String appChunks = "{}";
    private String pageChunks = "{}";
    private boolean appChunksLoaded = false;
    private boolean pageChunksLoaded = false;


    private JsChunksProvider() {
        String defRpkPath = RpkUtils.getDefaultRpkPath();
        String appChunksPath = defRpkPath + File.separator + appChunksFileName;
        String pageChunksPath = defRpkPath + File.separator + pageChunksFileName;
        File appChunksFile = new File(appChunksPath);
        File pageChunksFile = new File(pageChunksPath);

        // The loaded flag follows the file's existence, whatever content loadFileOrAsset returns.
        if (appChunksFile.exists()) {
            appChunks = WXFileUtils.loadFileOrAsset(appChunksPath, null);
            appChunksLoaded = true;
        }

        if (pageChunksFile.exists()) {
            pageChunks = WXFileUtils.loadFileOrAsset(pageChunksPath, null);
            pageChunksLoaded = true;
        }
    }

    public static JsChunksProvider getInstance() {
        return instance;
    }

    public String getAppChunks() {
        return appChunks;
    }

    public String getPageChunks() {
        return pageChunks;
    }

    public boolean isAppChunksLoaded() {
        return appChunksLoaded;
    }

    public boolean hasChunks() {
        // True when at least one of the two chunk files was found or a setter marked it loaded.
        return appChunksLoaded || pageChunksLoaded;
    }

    public boolean isPageChunksLoaded() {
        return pageChunksLoaded;
    }

    public void setAppChunks(String appChunks) {
        this.appChunks = appChunks;
    }

    public void setAppChunksLoaded(boolean appChunksLoaded) {
        this.appChunksLoaded = appChunksLoaded;
    }

    public void setPageChunksLoaded(boolean pageChunksLoaded) {
        this.pageChunksLoaded = pageChunksLoaded;
    }

    public void setPageChunks(String pageChunks) {
        this.pageChunks = pageChunks;
    }
}
