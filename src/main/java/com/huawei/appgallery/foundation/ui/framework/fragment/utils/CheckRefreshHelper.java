/*
 * Decides whether a page should be force-refreshed after the app has stayed in the background. It
 * also reports the refresh as an analytics event. isNeedRefresh reads the background stay duration
 * from an interface bus lookup and stores it in a static field. It compares that duration with
 * cached global-config values for the service type and home country. reportRefreshEvent later
 * sends that stored duration, so it should be called after isNeedRefresh.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.utils;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IGetBgStayTimeListener;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.HomeCountryUtils;

import java.util.LinkedHashMap;

public class CheckRefreshHelper {
    private static final String FORCE_REFRESH_EVENT_ID = "2010400101";
    private static final String REFRESH_FRAGMENT_DETAIL_ID = "detailID";
    private static final String REFRESH_FRAGMENT_ID = "fragmentID";
    public static final String DEFAULTPAGE_FORCE_REFRESH = "FRAGMENT.DEFAULTPAGE_FORCE_REFRESH";
    public static final int DEFAULTPAGE_FORCE_REFRESH_DEFAULT = 0;
    public static final int FORCE_REFRESH_OPEN = 1;
    public static final String DEFAULTPAGE_FORCE_REFRESH_DURATION = "FRAGMENT.DEFAULTPAGE_FORCE_REFRESH_DURATION";
    public static final long DEFAULTPAGE_FORCE_REFRESH_DURATION_DEFAULT = 600000L;
    private static final String REFRESH_FRAGMENT_PAGE_LEVEL = "pageLevel";
    private static final String STAY_BG_DURATION = "duration";
    private static final String TAG = "CheckRefreshHelper";
    /**
     * Shared between the two methods: set by isNeedRefresh, read by reportRefreshEvent.
     */
    private static long bgStayDuration;

    public static boolean isNeedRefresh(int serviceType) {
        IGetBgStayTimeListener stayTimeListener =
                InterfaceBusManager.callMethod(IGetBgStayTimeListener.class);
        bgStayDuration = stayTimeListener.getBgStayDuration();
        IGlobalConfig globalConfig = (IGlobalConfig) HmfUtils.create("GlobalConfig",
                IGlobalConfig.class);
        RequestSpec requestSpec = new RequestSpec.Builder()
                .setServiceType(serviceType)
                .setServiceCountry(HomeCountryUtils.getHomeCountryCode())
                .setCacheOnly(true)
                .create();
        ConfigValues config = (ConfigValues) globalConfig.fetchAppConfig(requestSpec).getResult();
        // If the key is missing, the default 0 leaves force refresh off.
        int forceRefresh = config.getConfig(DEFAULTPAGE_FORCE_REFRESH, Integer.class,
                DEFAULTPAGE_FORCE_REFRESH_DEFAULT).getValue();
        long forceRefreshDuration = config.getConfig(DEFAULTPAGE_FORCE_REFRESH_DURATION, Long.class,
                DEFAULTPAGE_FORCE_REFRESH_DURATION_DEFAULT).getValue();
        AppLogger.traceLog(TAG, "bgLongStayRefreshInfo\uff1a" + "forceRefresh = " + forceRefresh
                + ", forceRefreshDuration = " + forceRefreshDuration  + ", bgStayDuration = " + bgStayDuration);
        // Both the switch must equal 1 and the stay must be strictly longer than the threshold.
        // With the default threshold 600000, a stay of 600001 refreshes and a stay of exactly
        // 600000 does not.
        return (FORCE_REFRESH_OPEN == forceRefresh && bgStayDuration > forceRefreshDuration);
    }

    /**
     * Sends duration, detail id, fragment id and page level as string values. Duration is whatever
     * the last isNeedRefresh call stored, or 0 if it never ran.
     */
    public static void reportRefreshEvent(String detailId, int fragmentId, String pageLevel) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(STAY_BG_DURATION, String.valueOf(bgStayDuration));
        map.put(REFRESH_FRAGMENT_DETAIL_ID, detailId);
        map.put(REFRESH_FRAGMENT_ID, String.valueOf(fragmentId));
        map.put(REFRESH_FRAGMENT_PAGE_LEVEL, pageLevel);
        HiAnalysisApi.onEvent(1, FORCE_REFRESH_EVENT_ID, map);
    }
}
