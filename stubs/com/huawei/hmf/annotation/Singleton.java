// Stands in for the maker's module-binding framework: com.huawei.hmf.annotation.Singleton, a marker annotation.
package com.huawei.hmf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Singleton {
}
