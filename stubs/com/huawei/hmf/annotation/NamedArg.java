// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.annotation.NamedArg, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NamedArg {
    String value() default "";}
