// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.common.utils.KeepOriginal, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.ml.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KeepOriginal {
}
