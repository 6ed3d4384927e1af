/*
 * Feature bit flags that can be combined; for example SMARTHOME | AUDIO = 1 | 2 = 3.
 */
package com.huawei.carkit.baselibrary.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Features {
    public static final int SMARTHOME = 1;
    public static final int AUDIO = 1 << 1;

    private Features() {
    }

    /**
     * Source retention, so this annotation is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {
    }
}
