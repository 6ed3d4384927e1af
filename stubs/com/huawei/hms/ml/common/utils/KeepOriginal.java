// Stands in for the maker's ML kit (com.huawei.hms.mlsdk / com.huawei.hms.ml): ml.common.utils.KeepOriginal, marks members a shrinker must keep.
package com.huawei.hms.ml.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepOriginal {
}
