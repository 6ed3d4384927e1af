package com.huawei.appmarket.sdk.dispatch;

/**
 * Work handed to Dispatcher2 or DispatchQueue; adds nothing to Runnable.
 */
public interface DispatchTask extends Runnable {
    
}
