package com.huawei.fastapp.devtools.debug;

import androidx.annotation.Keep;

import java.util.List;

/**
 * definition about quickcard
 */
@Keep
public class QuickCardV2Info {
    /**
     * dependencies of quickcard
     */
    public List<DependenciesEntity> dependencies;
    /**
     * cardDesc of quickcard
     */
    public String cardDesc;
    /**
     * cardName of quickcard
     */
    public String cardName;
    /**
     * minPlatformVer of quickcard
     */
    public String minPlatformVer;
    /**
     * uriList of quickcard
     */
    public List<String> uriList;
    /**
     * uri of quickcard
     */
    public String uri;
    /**
     * cardId of quickcard
     */
    public String cardId;
    /**
     * versionCode of quickcard
     */
    public String versionCode;
    /**
     * image of quickcard
     */
    public String image;
    /**
     * data of quickcard
     */
    public String data;
    /**
     * result of quickcard
     */
    public ResultEntity result;
    /**
     * cardFormat of quickcard
     */
    public int cardFormat;
    /**
     * type of quickcard
     */
    public String type;
    /**
     * cardContent of quickcard
     */
    public String cardContent;
    /**
     * Null means empty: getInfo returns null until setInfo is called, and again after reset.
     */
    private static QuickCardV2Info mInstance;

    /**
     * get the info of QuickCardV2Info
     * @return QuickCardV2Info the info of QuickCardV2Info
     */
    public static QuickCardV2Info getInfo() {
        return mInstance;
    }

    /**
     * judge if QuickCardV2Info is empty
     * @return boolean isEmpty
     */
    public static boolean isEmpty() {
        return mInstance == null;
    }

    /**
     * reset the debugging info.
     */
    public static void reset() {
        // Only the static reference is cleared; an object already returned by getInfo keeps its
        // field values for whoever holds it.
        mInstance = null;
    }

    /**
     * to set the QuickCardV2Info
     * @param info is info
     */
    public static void setInfo(QuickCardV2Info info) {
        // Stores the caller's object itself, not a copy, so later changes to it show through
        // getInfo. Passing null has the same effect as reset.
        mInstance = info;
    }

    /**
     * definition about Dependencies
     */
    @Keep
    public static class DependenciesEntity {
        /**
         * uri of Dependencies
         */
        public String uri;
        /**
         * content of Dependencies
         */
        public String content;
    }

    /**
     * definition about Result
     */
    @Keep
    public static class ResultEntity {
        /**
         * code of result
         */
        public int code;
        /**
         * msg of result
         */
        public String msg;
    }

}
