package com.huawei.fastapp;

/**
 * FastAPP type
 */
public enum FastAppType {
    /**
     * COMPONENT type
     */
    COMPONENT,

    /**
     * ACTION type
     */
    ACTION,

    /**
     * ABILITY type
     */
    ABILITY
}
