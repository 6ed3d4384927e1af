/*
 * Builds parameter maps for card exception and card operation events and sends them through
 * HiAnalyticsReporter with a freshly built BiConfig. The single instance holds a city code that
 * setCityCode updates and that each later operation report carries. Exception reports are only
 * recorded through reportEventUserExpOnly, while operation reports go through
 * reportEventWithUserExp, which also uploads at once; both send only when that reporter's
 * user-experience check passes.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppVersionUtils;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * For report custom event
 *
 */

public class BiReport {

    private static final String TAG = "BiReport";

    /**
     * Same literal as BiConstants.CARD_EXCEPTION_EVENT but kept separately, so changing one does
     * not change the other.
     */
    private static final String CARD_EXCEPTION_EVENT = "cardException";

    private static final BiReport INSTANCE = new BiReport();

    /**
     * Defaults to "0" and can never become empty, because setCityCode ignores empty input.
     */
    private String cityCode = "0";

    public static BiReport getInstance() {
        return INSTANCE;
    }

    /**
     * Reports card exceptionEvent param
     *
     * @param context application context
     * @param sceneInfo card sceneInfo
     * @param exceptionType exception type
     * @param detail detail message
     */
    public void reportCardException(Context context, SceneInfo sceneInfo, int exceptionType, String detail) {
        // A null context or scene info drops the report without logging; a null detail is still
        // put into the map.
        if (context == null || sceneInfo == null) {
            return;
        }
        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        eventParams.put("pluginPackageName", sceneInfo.getDpPackageName());
        eventParams.put("serviceProviderPackageName", sceneInfo.getSpPackageName());
        eventParams.put("cardId", sceneInfo.getSpCardId());
        eventParams.put("contentId", sceneInfo.getCardContentLink());
        eventParams.put("exceptionType", String.valueOf(exceptionType));
        eventParams.put("detail", detail);
        eventParams.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        eventParams.put("engineVersion", AppVersionUtils.getAppVersionName(context));
        eventParams.put("osVersion", Build.VERSION.RELEASE);
        eventParams.put("model", Build.MODEL);
        // countryCode, engineVersion, osVersion and model are put again by fillCommonParams from
        // the same sources, which also adds locale, display, device id type and mode fields.
        HiAnalyticsReporter.reportEventUserExpOnly(context,
                BiHelper.createBiConfig(), CARD_EXCEPTION_EVENT, eventParams);
        FastLogUtils.d(TAG, CARD_EXCEPTION_EVENT + ": " + eventParams.toString());
    }

    /**
     * Reports card cardOperateEvent param
     *
     * @param context application context
     * @param sceneInfo card sceneInfo
     * @param actionType action type
     */
    public void reportCardOperate(Context context, SceneInfo sceneInfo, String actionType) {
        // Unlike reportCardException, an empty actionType also drops the event.
        if (context == null || sceneInfo == null || TextUtils.isEmpty(actionType)) {
            return;
        }
        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        eventParams.put("pluginPackageName", sceneInfo.getDpPackageName());
        eventParams.put("serviceProviderPackageName", sceneInfo.getSpPackageName());
        eventParams.put("cardId", sceneInfo.getSpCardId());
        eventParams.put("contentId", sceneInfo.getCardContentLink());
        eventParams.put("cityCode", cityCode);
        // Time is taken when the map is built, in epoch milliseconds, not when the upload happens.
        eventParams.put("actionTime", String.valueOf(System.currentTimeMillis()));
        eventParams.put("actionType", actionType);
        // createBiConfig runs twice per report, here for the user id and again for sending; at
        // report level 3, dealMiniMode removes this userId entry before the event is recorded.
        eventParams.put("userId", BiHelper.createBiConfig().getUserId());
        eventParams.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context,
                BiHelper.createBiConfig(), BiConstants.CARD_OPERATE_EVENT, eventParams);
        FastLogUtils.d(TAG, BiConstants.CARD_OPERATE_EVENT + ": " + eventParams.toString());
    }

    /**
     * report cardOperateEvent param of card list
     *
     * @param context application context
     * @param sceneInfos card info list
     * @param actionType action type
     */
    public void reportCardOperates(Context context, List<SceneInfo> sceneInfos, String actionType) {
        // A null or empty list does nothing; each element is checked again by reportCardOperate,
        // so null entries are skipped one by one.
        if (CollectionUtils.isNullOrEmpty(sceneInfos)) {
            return;
        }

        for (SceneInfo sceneInfo : sceneInfos) {
            reportCardOperate(context, sceneInfo, actionType);
        }
    }

    /**
     * Sets city code for the card
     *
     * @param newCityCode the city code
     */
    public void setCityCode(String newCityCode) {
        // Null or empty keeps the previous code; for example after setCityCode("123"),
        // setCityCode("") still leaves "123".
        if (TextUtils.isEmpty(newCityCode)) {
            return;
        }
        this.cityCode = newCityCode;
    }
}
