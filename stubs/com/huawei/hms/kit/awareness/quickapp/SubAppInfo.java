// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.quickapp.SubAppInfo, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.kit.awareness.quickapp;

public class SubAppInfo {
}
