package com.huawei.appmarket.sdk.dispatch;

public abstract class GlobalDispatch {
    
    /**
     * Process-wide instances; globalQueue's thread names end in "GlobalQueue".
     */
    public static final Dispatcher2 mainDispatcher = new Dispatcher2();
    
    public static final DispatchQueue globalQueue = new DispatchQueue("GlobalQueue");
}
