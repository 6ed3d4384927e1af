/*
 * Records the outcome of an image operation in one static list. Cancel and failure set the list to
 * null, and success stores the given list, treating a null or empty list as a failure. Every
 * instance reads and writes the same field.
 */
package com.huawei.fastapp.webapp.module.image;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the image list of the last result.
 *
 */
public final class ImageResultHolder {

    private static final String logTag = "a";

    /**
     * Static, so the last result is shared by all callers; null means there is no usable result.
     */
    public static ArrayList<HashMap<String, String>> resultList = null;

    ImageResultHolder() {
    }

    public static void setResultList(ArrayList<HashMap<String, String>> resultList) {
        ImageResultHolder.resultList = resultList;
    }

    public void onCancel() {
        FastLogUtils.d(logTag, "handle cancel");
        setResultList(null);
    }

    public void onFailure() {
        FastLogUtils.d(logTag, "handle failure");
        setResultList(null);
    }

    public void onSuccess(ArrayList<HashMap<String, String>> resultImageList) {
        FastLogUtils.d(logTag, "handle success");
        if (resultImageList == null || resultImageList.isEmpty()) {
            onFailure();
        } else {
            setResultList(resultImageList);
            FastLogUtils.d(logTag, "resultList size:" + resultList.size());
        }
    }
}
