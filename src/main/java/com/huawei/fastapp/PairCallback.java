/*
 * Receives one result as a pair of an integer and string.
 */
package com.huawei.fastapp;

import android.util.Pair;

public interface PairCallback {
    void onResult(Pair<Integer, String> result);
}
