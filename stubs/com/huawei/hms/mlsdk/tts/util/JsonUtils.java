// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.util.JsonUtils, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.mlsdk.tts.util;

public class JsonUtils {
}
