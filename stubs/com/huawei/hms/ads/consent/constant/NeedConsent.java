// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): constant.NeedConsent.
package com.huawei.hms.ads.consent.constant;

public enum NeedConsent {
    NEED_CONSENT(1),

    NOT_NEED_CONSENT(0);

    private final int value;

    NeedConsent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NeedConsent forValue(int value) {
        for (NeedConsent item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return NOT_NEED_CONSENT;
    }
}
