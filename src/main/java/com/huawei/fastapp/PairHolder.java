/*
 * Mutable holder pairing an int code with a text string; both are set by the constructor and can
 * be read or replaced individually.
 */
package com.huawei.fastapp;

public class PairHolder {
    private int code;
    private String text;
    public PairHolder(int code, String text) {
        this.code = code;
        this.text = text;
    }
    public int getCode() {
        return code;
    }
    public String getText() {
        return text;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setText(String text) {
        this.text = text;
    }
}
