// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.network.restclient.anno.FormUrlEncoded, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.network.restclient.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FormUrlEncoded {
}
