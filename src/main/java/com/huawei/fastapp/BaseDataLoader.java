/*
 * Holds no fields or behavior; both constructors have empty bodies and set nothing.
 */
package com.huawei.fastapp;

public class BaseDataLoader {
    public BaseDataLoader(AbstractZipOutputStream dataProvider) {
    }

    public BaseDataLoader() {
    }

}
