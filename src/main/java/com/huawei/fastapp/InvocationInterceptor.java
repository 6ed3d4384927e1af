/*
 * A callback contract that receives an ActionInvocation through one result method.
 */
package com.huawei.fastapp;

/**
 * InvocationInterceptor interface.
 *
 */
public interface InvocationInterceptor {
    void onResult(ActionInvocation data);
}
