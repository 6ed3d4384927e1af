package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ModuleDefine: annotated on an interface which is provided for inter-module communication.
 */
@Target(value = {ElementType.TYPE})
@Retention(value = RetentionPolicy.SOURCE)
public @interface ModuleDefine {
    String value();

    /**
     * Module scope, access range.
     */
    Scope scope() default Scope.PACKAGE;

    /**
     * scope value
     */
    public static enum Scope {
        /**
         * in project
         */
        PROJECT(1),
        /**
         * can only be access in same package.
         */
        PACKAGE(4);

        private final int value;

        private Scope(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
