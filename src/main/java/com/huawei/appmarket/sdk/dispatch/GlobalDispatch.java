/*
 * Process-wide main-thread dispatcher and shared background queue, both built when the class is
 * first loaded.
 */
package com.huawei.appmarket.sdk.dispatch;

public abstract class GlobalDispatch {
    
    public static final MainThreadDispatcher mainDispatcher = new MainThreadDispatcher();
    
    public static final DispatchQueue globalQueue = new DispatchQueue("GlobalQueue");
}
