/*
 * Source-only marker for int error codes on parameters, fields and types; it has no members and is
 * gone at runtime.
 */
package com.huawei.fastapp.inspector.quickcard.error;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)

public @interface ErrorCode {
}
