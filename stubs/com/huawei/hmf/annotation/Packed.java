// Stands in for the maker's module-binding framework: com.huawei.hmf.annotation.Packed, a marker annotation.
package com.huawei.hmf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Packed {
}
