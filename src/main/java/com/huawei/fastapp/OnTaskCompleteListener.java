/*
 * Single-method callback that is given a Task3 through onComplete.
 */
package com.huawei.fastapp;

public interface OnTaskCompleteListener<TResult> {
    void onComplete(Task3<TResult> task);
}
