/*
 * Factory contract whose single method must return a non-null FetchClient.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public interface DialogFactory {
    @NonNull
    FetchClient create();
}
