/*
 * OaidService that never supplies an identifier; getOaid always returns null.
 */
package com.huawei.fastapp;

public class NullOaidProvider implements OaidService {
    @Override
    public String getOaid() {
        return null;
    }
}
