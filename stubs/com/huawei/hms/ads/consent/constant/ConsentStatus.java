// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.constant.ConsentStatus, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.constant;

public class ConsentStatus {
    private static final ConsentStatus INSTANCE = new ConsentStatus();

    public int getValue() {
        return 0;
    }

    public static ConsentStatus forValue(int a0) {
        return INSTANCE;
    }

    public static Object PERSONALIZED;  // TODO type: if (consentStatus == ConsentStatus.PERSONALIZED.getValue()) {

    public static Object NON_PERSONALIZED;  // TODO type: return consentStatus == ConsentStatus.NON_PERSONALIZED.getValue() ? 2 : -1;

    public static Object UNKNOWN;  // TODO type: consentStatus = ConsentStatus.UNKNOWN.getValue();
}
