/*
 * A BaseDataLoader subclass that only passes its data provider up to the superclass.
 */
package com.huawei.fastapp;

class FeedDataLoader extends BaseDataLoader {

    public FeedDataLoader(AbstractZipOutputStream dataProvider) {
        super(dataProvider);
    }
}
