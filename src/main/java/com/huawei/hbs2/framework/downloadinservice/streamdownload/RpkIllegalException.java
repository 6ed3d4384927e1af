/*
 * Unchecked exception that stream parsing throws when package data breaks the format or fails a
 * check, which stops the download.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

/**
 * 处理流式下载时规范不合法的异常，用于阻断下载动作
 */
public class RpkIllegalException extends RuntimeException {
    private String message;

    RpkIllegalException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
