/*
 * Reports content-grade switch changes as analytics event EVENT_ID through
 * AnalyticUtils.cacheOrReportEvent. The parameters are the switch state ("on" or "off"), the
 * rating and, in the second method, the package of the entry source. LinkedHashMap keeps the
 * parameters in the order they are put.
 */
package app.restriction;

import app.analytics.AnalyticUtils;

import java.util.LinkedHashMap;

/**
 * 内容分级开关变更上报
 *
 */
public class RestrictionBiReport {

    public static final String EVENT_ID = "130901";

    public static final String KEY_SWITCH = "switch";

    public static final String KEY_RATING = "rating";

    public static final String KEY_ENTER_SOURCE_PKG = "enterSourcePkg";

    private static final String TAG = "ContentRestrictionBiSupport";

    public interface SwitchValue {
        String SWITCH_ON = "on";
        String SWITCH_OFF = "off";
    }

    /**
     * 上报开关状态变换
     * @param on 开关是否打开
     * @param rating 分级信息
     */
    public static void reportSwitch(boolean on, String rating) {
        // The initial capacity matches the two keys added below.
        LinkedHashMap<String, String> params = new LinkedHashMap<>(2);
        params.put(KEY_SWITCH, on ? SwitchValue.SWITCH_ON : SwitchValue.SWITCH_OFF);
        params.put(KEY_RATING, rating);
        AnalyticUtils.cacheOrReportEvent(EVENT_ID, params);
    }

    /**
     * 上报开关状态变换并带上入口包名标识
     * @param on 开关是否打开
     * @param rating 分级信息
     * @param enterSourcePkg 来源包名
     */
    public static void reportSwitchWithSource(boolean on, String rating, String enterSourcePkg) {
        // Same event as reportSwitch, with the source package added as a third key.
        LinkedHashMap<String, String> params = new LinkedHashMap<>(3);
        params.put(KEY_SWITCH, on ? SwitchValue.SWITCH_ON : SwitchValue.SWITCH_OFF);
        params.put(KEY_RATING, rating);
        params.put(KEY_ENTER_SOURCE_PKG, enterSourcePkg);
        AnalyticUtils.cacheOrReportEvent(EVENT_ID, params);
    }

}
