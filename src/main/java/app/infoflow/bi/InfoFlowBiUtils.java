/*
 * Maps card detail IDs to analytics event keys and reports stay-time events under those keys. The
 * static block fills codeMap at class load, linking three detail types to the H5-app key.
 * getReportKey looks up a key derived from a card's detail ID and falls back to the info-flow key.
 * reportStayTime forwards a detailID/time map to AnalyticUtils only for those two keys.
 */
package app.infoflow.bi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.secure.android.common.util.h;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.analytics.AnalyticUtils;

public class InfoFlowBiUtils {
    private static final String LOG_TAG = "InfoFlowBIUtils";

    private static final String INFO_FLOW_REPORT_KEY = "091401";
    private static final String H5_APP_REPORT_KEY = "091402";

    /**
     * Written only by the static block through putCode and read by getReportKey; any key it lacks
     * resolves to INFO_FLOW_REPORT_KEY.
     */
    private static final Map<String, String> codeMap = new HashMap();

    static {
        putCode("discover", H5_APP_REPORT_KEY);
        putCode("html", H5_APP_REPORT_KEY);
        putCode("h5_app", H5_APP_REPORT_KEY);
    }

    /**
     * Insertion order is detailID then time, and the time goes in as a decimal string, e.g.
     * stayTime 1500 becomes "1500".
     */
    private static LinkedHashMap<String, String> buildParams(long stayTime, String detailId) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        params.put("detailID", detailId);
        params.put("time", String.valueOf(stayTime));
        return params;
    }

    /**
     * report stay time
     *
     * @param reportKey report event Id
     * @param stayTime  stay time
     * @param detailId  detail ID of card
     */
    public static void reportStayTime(String reportKey, long stayTime, String detailId) {
        // A null or empty detailId logs a warning and reports nothing.
        if (TextUtils.isEmpty(detailId)) {
            HiAppLogger.warn2(LOG_TAG, "detailID is empty");
            return;
        }

        // Only the two known keys are reported; any other reportKey, including null, is dropped
        // without a log.
        if (!(TextUtils.equals(INFO_FLOW_REPORT_KEY, reportKey) || TextUtils.equals(H5_APP_REPORT_KEY, reportKey))) {
            return;
        }

        if (HiAppLogger.isEnabled()) {
            String logMsg = String.format(Locale.ENGLISH, "reportKey:%s stayTime:%s detailID:%s", reportKey, stayTime,
                    detailId);
            HiAppLogger.debug2(LOG_TAG, logMsg);
        }
        AnalyticUtils.cacheOrReportEvent(reportKey, buildParams(stayTime, detailId));
    }

    private static void putCode(@NonNull String detailType, @NonNull String reportKey) {
        codeMap.put(detailType, reportKey);
    }

    public static String getReportKey(BaseCardBean cardBean) {
        if (cardBean == null) {
            return INFO_FLOW_REPORT_KEY; // can't get reportKey from cardBean
        }

        String detailId = cardBean.getDetailId_();
        if (detailId == null) {
            return INFO_FLOW_REPORT_KEY;
        }
        // With no '|' the whole detailId is the lookup key, so "discover" maps to
        // H5_APP_REPORT_KEY; otherwise the key comes from detailId and the index of its first '|'.
        // An unmatched key such as "video" yields INFO_FLOW_REPORT_KEY.
        int indexOfVertical = detailId.indexOf('|');
        String key = (indexOfVertical == -1) ? detailId : h.a(detailId, 0, indexOfVertical);
        String reportKey = codeMap.get(key);
        if (reportKey == null) {
            reportKey = INFO_FLOW_REPORT_KEY;
        }
        return reportKey;
    }
}
