// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.adapter.quickapp.IJSBSafetyCheckResultNotifier, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.adapter.quickapp;

public class IJSBSafetyCheckResultNotifier {
    public void notifyCheckResult(int a0, String a1) {
    }
}
