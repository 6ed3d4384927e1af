/*
 * Mutable holder of a message string and an int code, on top of ParentHolder; they start as null
 * and 0.
 */
package com.huawei.fastapp;

public class ParamInfo extends ParentHolder{
    private String message;
    private int code;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
