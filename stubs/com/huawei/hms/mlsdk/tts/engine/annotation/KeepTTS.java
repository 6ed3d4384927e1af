// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.engine.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KeepTTS {
}
