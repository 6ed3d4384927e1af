// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.annotation.NamedMethod, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NamedMethod {
    String value() default "";}
