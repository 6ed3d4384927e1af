package com.huawei.fastapp.api.module.video.model;

/**
 * The video compressed error Message object.
 */
public class CompressResult {

    /**
     * Codes built in this package come from VideoConstants.StatusCode.
     */
    public int code;
    public String message;

    public CompressResult(int failCode, String failMessage) {
        code = failCode;
        message = failMessage;
    }
}
