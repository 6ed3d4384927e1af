/*
 * Batches image load durations and reports them as one analytics event. startImageLoad stamps the
 * start of a batch, endImageLoad appends each duration and sends the batch once ten seconds have
 * passed since that stamp, and reportImageLoadEvent joins the durations with commas and then
 * resets both the list and the stamp. All three are synchronized on the single shared instance.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.fastapp.PhoneInfoManager;
import com.huawei.fastapp.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageLoadDataCache {

    public static final String CAMMA_SYMBOL = ",";
    private static final String CODE_SUFFIX_IMAGE_LOAD = "030";
    private static final String TIME_PREFIX = "time_0001_";
    private static final long TIME_TEN = 10 * 1000;
    private static final String OPERATION_TYPE = "3";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_VERSION_NAME = "versionName";
    private static String KEY_OPERATIONTYPE = "operationType";

    private static ImageLoadDataCache instance = new ImageLoadDataCache();

    public static ImageLoadDataCache getInstance() {
        return instance;
    }

    private long initTime = 0;

    private List<String> imageLoadList = new ArrayList<>();

    private static void logImageLoadEvent(String msg) {
        final String versionName = PhoneInfoManager.getVersionName(AppContextHolder.getAppContext());

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The durations follow a fixed prefix, e.g. durations 120 and 85 give time_0001_120,85.
        map.put(KEY_ERROR_CODE, TIME_PREFIX + msg);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATIONTYPE, OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_IMAGE_LOAD, map);
    }

    public synchronized void endImageLoad(long costTime) {
        String time = String.valueOf(costTime);
        if (TextUtils.isEmpty(time)) {
            return;
        }
        imageLoadList.add(time);
        // If startImageLoad was not called since the last report, initTime is 0, so the difference
        // equals the full clock value and the batch is sent at once.
        if (System.currentTimeMillis() - initTime >= TIME_TEN) {
            reportImageLoadEvent();
        }
    }

    public synchronized void reportImageLoadEvent() {
        if (imageLoadList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < imageLoadList.size(); i++) {
                builder.append(imageLoadList.get(i));
                if (i < imageLoadList.size() - 1) {
                    builder.append(CAMMA_SYMBOL);
                }
            }
            logImageLoadEvent(builder.toString());
            initTime = 0;
            imageLoadList.clear();
        }
    }

    public synchronized void startImageLoad(long time) {
        // Only the first start after a reset counts, so the ten-second window runs from the
        // earliest load in the batch.
        if (initTime == 0) {
            initTime = time;
        }
    }
}
