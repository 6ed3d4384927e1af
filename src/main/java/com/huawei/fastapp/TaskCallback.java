/*
 * Callback with a single onComplete method that carries no result.
 */
package com.huawei.fastapp;

public interface TaskCallback {

    void onComplete();
}
