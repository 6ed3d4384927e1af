package com.huawei.fastapp;

/**
 * Why a video compression failed: an error code and its message, handed to the script's fail callback.
 */
public class CompressError {
    public int code;

    public String message;

    public CompressError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
