// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.common.AppSettingHolder, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.mlsdk.common;

public class AppSettingHolder<T> {
}
