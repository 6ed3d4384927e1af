/*
 * Chooses the DispatchQueue pool: CONCURRENT the four-thread priority pool, SERIAL the
 * single-thread pool.
 */
package com.huawei.appmarket.sdk.dispatch;

public enum ExecutionMode {

    CONCURRENT,
    
    SERIAL;
       
}
