// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.constant.DebugNeedConsent, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.constant;

public class DebugNeedConsent {
    public static Object DEBUG_DISABLED;  // TODO type: if (isTestDevice() && DebugNeedConsent.DEBUG_DISABLED != debugNeedConsent) {

    public static Object DEBUG_NEED_CONSENT;  // TODO type: if (DebugNeedConsent.DEBUG_NEED_CONSENT == debugNeedConsent) {

    public static Object DEBUG_NOT_NEED_CONSENT;  // TODO type: } else if (DebugNeedConsent.DEBUG_NOT_NEED_CONSENT == debugNeedConsent) {
}
