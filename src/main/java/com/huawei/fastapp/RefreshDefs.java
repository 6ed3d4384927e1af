package com.huawei.fastapp;

/**
 * Pull-to-refresh definitions.
 */
public class RefreshDefs {
    /**
     * States of a pull-to-refresh header.
     */
    public enum RefreshState {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

}
