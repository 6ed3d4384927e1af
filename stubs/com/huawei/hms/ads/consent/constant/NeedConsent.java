// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.constant.NeedConsent, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.constant;

public class NeedConsent {
    private static final NeedConsent INSTANCE = new NeedConsent();

    public static Object NEED_CONSENT;  // TODO type: needConsent = NeedConsent.NEED_CONSENT.getValue();

    public static Object NOT_NEED_CONSENT;  // TODO type: return NeedConsent.NOT_NEED_CONSENT.getValue();

    public String getValue() {
        return null;
    }

    public static NeedConsent forValue(int a0) {
        return INSTANCE;
    }
}
