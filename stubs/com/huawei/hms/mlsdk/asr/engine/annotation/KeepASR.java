// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.asr.engine.annotation.KeepASR, with only the members this project calls.
package com.huawei.hms.mlsdk.asr.engine.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KeepASR {
}
