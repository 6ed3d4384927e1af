// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.language.common.translate.TranslateOptionsParcel, with only the members this project calls.
package com.huawei.hms.ml.language.common.translate;

public class TranslateOptionsParcel {
}
