/*
 * Callback reporting a country or area lookup outcome with an integer code.
 */
package com.huawei.fastapp;

public interface CountryAreaCallback {
    void onSuccess(int coe);

    void onFailed(int coe);
}
