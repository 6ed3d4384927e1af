/*
 * Receives a single int error code marked with @ErrorCode.
 */
package com.huawei.fastapp.inspector.quickcard.error;

import androidx.annotation.Keep;

/**
 * Error callback
 */
@Keep
public interface OnErrorListener {
    void call(@ErrorCode int errorCode);
}
