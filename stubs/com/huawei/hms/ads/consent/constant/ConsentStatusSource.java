// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.constant.ConsentStatusSource, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.constant;

public class ConsentStatusSource {
    public static Object SDK;  // TODO type: updateConsentStatus(toConsentStatus(rsp), ConsentStatusSource.SDK);

    public static Object APP;  // TODO type: if (ConsentStatusSource.APP == statusSource) {

    public static Object UNKNOW;  // TODO type: consentStatusSource = ConsentStatusSource.UNKNOW.getValue();

    public String getValue() {
        return null;
    }
}
