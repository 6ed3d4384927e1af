// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.quickapp.SubAppInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.kit.awareness.quickapp;

public class SubAppInfo {
    public SubAppInfo(String a0, String a1, String a2) {
    }
}
