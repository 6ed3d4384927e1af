/*
 * Maps a card's detail id to an analytics event key and reports stay time under that key. The
 * static table maps three detail ids to "091402". getReportKey cuts the id at the first '|', looks
 * the result up and defaults to "091401". reportStayTime sends an event carrying detailID and
 * time, but only for those two keys.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Brief report utils for info flow card. If report key is not add in this class, default report key will be used.
 *
 */
public class InfoFlowBIUtils {
    private static final String TAG = "InfoFlowBIUtils";
    private static final Map<String, String> reportKeys = new HashMap<>();

    static {
        // The table is filled once in the static initializer, before any lookup can run;
        // putReportKey is private and called only here.
        putReportKey("discover", "091402");
        putReportKey("html", "091402");
        putReportKey("h5_app", "091402");
    }


    private static LinkedHashMap<String, String> createReportParams(long stayTimeMillis, String detailId) {
        // LinkedHashMap keeps detailID ahead of time in the event parameters.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("detailID", detailId);
        params.put("time", String.valueOf(stayTimeMillis));
        return params;
    }

    /**
     * @return report key, if not found, default report key is use.
     */
    public static String getReportKey(BaseCardBean bean) {
        String key = null;
        if (bean != null) {
            String detailId = bean.getDetailId_();
            if (detailId != null) {
                // Ids without '|' are looked up whole; otherwise the lookup uses what i.c returns
                // for the id, 0 and the index of the bar.
                int index = detailId.indexOf('|');
                if (index != -1) {
                    detailId = com.huawei.secure.android.common.util.i.c(detailId, 0, index);
                }
                key = reportKeys.get(detailId);
            }
        }
        // A null bean, a null id or an unknown id all give "091401".
        if (key == null) {
            key = "091401";
        }
        return key;
    }

    private static void putReportKey(@NonNull String detailKey, @NonNull String reportKey) {
        reportKeys.put(detailKey, reportKey);
    }

    public static void reportStayTime(String reportKey, long stayTimeInMillis, String detailId) {
        // An empty or null detail id is logged and nothing is reported.
        if (TextUtils.isEmpty(detailId)) {
            AppLogger.warnLog(TAG, "detailID is empty");
            return;
        }
        // Any other key is ignored silently, so callers should pass a key returned by
        // getReportKey.
        if ("091401".equals(reportKey) || "091402".equals(reportKey)) {
            if (RecordLogger.isDebugEnabled()) {
                AppLogger.infoLog(TAG, String.format(Locale.ENGLISH, "reportKey:%s stayTime:%s detailID:%s",
                        reportKey, stayTimeInMillis, detailId));
            }
            HiAnalysisApi.onEvent(reportKey, createReportParams(stayTimeInMillis, detailId));
        }
    }


}
