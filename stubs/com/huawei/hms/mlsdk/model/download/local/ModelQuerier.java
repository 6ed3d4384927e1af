// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.ModelQuerier, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.mlsdk.model.download.local;

public class ModelQuerier {
}
