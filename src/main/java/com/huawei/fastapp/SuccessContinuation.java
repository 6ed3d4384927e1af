/*
 * Turns a successful result into a follow-up Task3; it may throw any exception.
 */
package com.huawei.fastapp;

public interface SuccessContinuation<TResult, TContinuationResult> {

    Task3<TContinuationResult> then(TResult result) throws Exception;
}
