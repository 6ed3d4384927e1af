// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.translate.internal.TranslateEngine, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.mlsdk.translate.internal;

public class TranslateEngine {
}
