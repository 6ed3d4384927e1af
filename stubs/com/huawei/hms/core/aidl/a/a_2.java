// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.core.aidl.a.a_2, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.core.aidl.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface a_2 {
}
