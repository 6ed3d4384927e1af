/*
 * Reports support as always available, with no condition checked.
 */
package com.huawei.fastapp;

public class AlwaysEnabledPolicy implements FastAppService {
    @Override
    public boolean isSupported() {
        return true;
    }
}
