// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): constant.ConsentStatus.
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatus {
    PERSONALIZED(0),

    NON_PERSONALIZED(1),

    UNKNOWN(2);

    private final int value;

    ConsentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConsentStatus forValue(int value) {
        for (ConsentStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return values()[values().length - 1];
    }
}
