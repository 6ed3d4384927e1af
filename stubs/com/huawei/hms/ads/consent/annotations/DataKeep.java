// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.annotations.DataKeep, with only the members this project calls.
package com.huawei.hms.ads.consent.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DataKeep {
}
