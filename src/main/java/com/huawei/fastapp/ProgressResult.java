/*
 * Mutable record of one progress report: a key, an error code, current and total counts, a message
 * and a detail string. The constructor sets all of them, and each can be replaced through a
 * setter. The class itself never reads SUCCESS or FAIL.
 */
package com.huawei.fastapp;

public class ProgressResult {
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    private String key;
    private int errorCode;
    /**
     * There is no check here that current stays within total or that total is above zero.
     */
    private int total;
    private int current;
    private String message;
    private String detail;

    public ProgressResult(String key, int errorCode, int total, int current, String message, String detail) {
        this.key = key;
        this.errorCode = errorCode;
        this.total = total;
        this.current = current;
        this.message = message;
        this.detail = detail;
    }

    public String getKey() {
        return key;
    }

    public String getDetail() {
        return detail;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
