/*
 * Sends quick card fail and exception events to the analytics API. Each event is an ordered map of
 * service type, card uri and a reason code from Reason, and exception events also carry a
 * description.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class QCardReportHelper {

    private static final String QUICK_EXCEPTION_EVENT_ID = "2280100201";
    private static final String QUICK_FAIL_EVENT_ID = "2280100101";

    /**
     * 上报快卡异常事件
     */
    public static void reportExceptionEvent(String serviceType, String qCardUri, String reason,
                                            String reasonDesc) {
        // LinkedHashMap keeps the keys in insertion order in the event payload.
        LinkedHashMap<String, String> eventValue = new LinkedHashMap<>();
        eventValue.put(EventKey.SERVICE_TYPE, serviceType);
        eventValue.put(EventKey.QUICK_CARD_URI, qCardUri);
        eventValue.put(EventKey.REASON, reason);
        eventValue.put(EventKey.REASON_DESC, reasonDesc);// Throwable.toString

        // Both reports pass the same first argument, 1, and differ only in event id and the extra
        // description field.
        HiAnalysisApi.onEvent(1, QUICK_EXCEPTION_EVENT_ID,
                eventValue);
    }

    /**
     * 上报快卡失败事件
     */
    public static void reportFailEvent(String serviceType, String qCardUri, String reason) {
        LinkedHashMap<String, String> eventValue = new LinkedHashMap<>();
        eventValue.put(EventKey.SERVICE_TYPE, serviceType);
        eventValue.put(EventKey.QUICK_CARD_URI, qCardUri);
        eventValue.put(EventKey.REASON, reason);

        HiAnalysisApi.onEvent(1, QUICK_FAIL_EVENT_ID,
                eventValue);
    }

    private interface EventKey {
        String SERVICE_TYPE = "service_type";
        String QUICK_CARD_URI = "quickCardUri";
        String REASON = "reason";
        String REASON_DESC = "reasonDesc";
    }

    /**
     * Codes sent in the reason field; QCardManager uses INIT for engine setup and
     * TEMPLATE_DOWNLOAD for template fetches.
     */
    public interface Reason {
        String TEMPLATE_DOWNLOAD = "1";
        String TEMPLATE_BIND = "2";
        String DATA_BIND = "3";
        String INIT = "4";
    }
}
