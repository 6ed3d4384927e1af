/*
 * Sets up the HiAnalytics SDK from a BiReportConfigParam and forwards common properties and the
 * user ID to it. initConfig uses one collect URL for both report types, stores the maintenance
 * prefix that HiAnalysisApi.onEventWithPrefix later uses, and sets a device ID. It then creates
 * the SDK instance on first use and refreshes it on later calls. setCommonProp reaches the SDK
 * instance registered under a fixed tag and does nothing when no such instance exists.
 */
package com.huawei.appgallery.bireport.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.bireport.BiReportLog;
import com.huawei.appgallery.bireport.api.BiReportConfigParam;
import com.huawei.appgallery.bireport.api.IBiReportConfig;
import com.huawei.appgallery.bireport.utils.SupplementDataUtils;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;
import com.huawei.hmf.annotation.ApiDefine;

import java.util.LinkedHashMap;

@ApiDefine(uri = IBiReportConfig.class)
public class BiReportConfig implements IBiReportConfig {
    private static final String BI_INSTANCE_TAG = "_default_config_tag";
    private static final String TAG = "BiReportConfig";

    @Override
    public void initConfig(Context context, BiReportConfigParam param) {
        // Without a URL nothing is set up, and the earlier prefix and SDK state stay as they were.
        if (param == null || TextUtils.isEmpty(param.getCollectURL())) {
            BiReportLog.LOG.e(TAG, "initConfig param or url is null ");

            return;
        }
        if (param.getDebug()) {
            HiAnalyticTools.enableLog(context);
        }
        // 运营类 URL
        HiAnalyticsConf.Builder builder = new HiAnalyticsConf.Builder(context);
        // Indices 0 and 1 are the values of AnalyticsType.OPERATIONAL and
        // OPERATION_AND_MAINTENANCE, so both types send to the same URL.
        builder.setCollectURL(0, param.getCollectURL());
        // 运维类 URL
        builder.setCollectURL(1,
                              param.getCollectURL());

        // The prefix is stored before the SDK is created, so prefixed events use it even while the
        // SDK is still starting.
        SupplementDataUtils.setAppOperationEventIdPrefix(param.getMaintenanceBiPrefix());
        // 优先使用 IMEI，其次使用 UDID
        if (!TextUtils.isEmpty(param.getImei())) {
            builder.setIMEI(param.getImei());
        } else if (!TextUtils.isEmpty(param.getUdid())) {
            builder.setUDID(param.getUdid());
        }
        boolean hasInit = HiAnalytics.getInitFlag();
        BiReportLog.LOG.d(TAG, " HiAnalytics InitFlag :" + hasInit);
        // A second initConfig call refreshes the existing instance with the new settings instead
        // of creating another one.
        if (hasInit) {
            builder.refresh(true);
        } else {
            builder.create();
        }
    }

    @Override
    public void setCommonProp(int analyticsType, LinkedHashMap<String, String> properties) {
        // The instance is looked up by the fixed tag. The call is skipped when no instance is
        // found under that tag, for example before initConfig has created one.
        if (null != HiAnalyticsManager.getInstanceByTag(BI_INSTANCE_TAG)) {
            HiAnalyticsManager.getInstanceByTag(BI_INSTANCE_TAG)
                    .setCommonProp(analyticsType, properties);
        }
    }

    @Override
    public void setUserIDForBI(String id) {
        // SDK exceptions are logged and swallowed, so a failed user ID update does not reach the
        // caller.
        try {
            HiAnalytics.setUPID(id);
        } catch (Exception e) {
            BiReportLog.LOG.e(TAG, " set user id fon bi error");
        }
    }
}
