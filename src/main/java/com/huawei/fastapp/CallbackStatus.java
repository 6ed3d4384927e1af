/*
 * Enumerates the outcomes an API callback can report (success, fail, complete and an empty
 * status), each carrying the lowercase string that getValue returns.
 */
package com.huawei.fastapp;

/**
 * CallbackStatus
 *
 */
public enum CallbackStatus {

    /**
     * API执行成功，用于执行成功的success回调
     */
    SUCCESS("success"),

    /**
     * API执行失败，用于执行失败的fail回调
     */
    FAIL("fail"),

    /**
     * API执行完成，用于执行结束的complete回调
     */
    COMPLETE("complete"),

    EMPTY("");

    private final String value;

    CallbackStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
