// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): constant.DebugNeedConsent.
package com.huawei.hms.ads.consent.constant;

public enum DebugNeedConsent {
    DEBUG_NEED_CONSENT(1),

    DEBUG_NOT_NEED_CONSENT(2),

    DEBUG_DISABLED(0);

    private final int value;

    DebugNeedConsent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DebugNeedConsent forValue(int value) {
        for (DebugNeedConsent item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return DEBUG_DISABLED;
    }
}
