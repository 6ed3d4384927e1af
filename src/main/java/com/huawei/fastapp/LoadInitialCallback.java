/*
 * Callback that gets loaded items, a position and the total count.
 */
package com.huawei.fastapp;

import java.util.List;

public class LoadInitialCallback<T> {
    public void onResult(List<T> data, int position, int totalCount) {
    }

}
