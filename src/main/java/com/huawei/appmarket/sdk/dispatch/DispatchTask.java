package com.huawei.appmarket.sdk.dispatch;

/**
 * Work handed to MainThreadDispatcher or DispatchQueue; adds nothing to Runnable.
 */
public interface DispatchTask extends Runnable {
    
}
