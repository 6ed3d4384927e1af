// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.network.restclient.annotate.Body, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.network.restclient.annotate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Body {
}
