/*
 * Annotation, kept only in source, that lists the transport types through which a type is exported
 * for others to call; each TransportType carries an int code.
 */
package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Supply service interface to called by others.
 */
@Target(value = {ElementType.TYPE})
@Retention(value = RetentionPolicy.SOURCE)
public @interface ModuleExport {
    /**
     * Export types.
     */
    TransportType[] value();

    /**
     * Module transport type.
     */
    public enum TransportType {
        /**
         * same device
         */
        LOCAL(1),
        /**
         * cross device
         */
        REMOTE(2),
        /**
         * limited service
         */
        TBIS(4),
        /**
         * dex
         */
        DEX(8);

        /**
         * Each code is a distinct power of two (1, 2, 4, 8), so each type occupies its own bit.
         */
        private final int value;

        TransportType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Linear identity scan, so LOCAL.isOneOf([REMOTE, LOCAL]) returns true on the second
         * element and an empty array returns false.
         */
        public boolean isOneOf(TransportType[] transportTypes) {
            for(TransportType type : transportTypes) {
                if (type == this) {
                    return true;
                }
            }
            return false;
        }
    }
}
