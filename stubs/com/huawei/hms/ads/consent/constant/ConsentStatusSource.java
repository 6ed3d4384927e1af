// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): constant.ConsentStatusSource.
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatusSource {
    APP(0),

    SDK(1),

    UNKNOW(2);

    private final int value;

    ConsentStatusSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConsentStatusSource forValue(int value) {
        for (ConsentStatusSource item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return values()[values().length - 1];
    }
}
