/*
 * Marks storage adapters that can report their keys and usage asynchronously through queryInfo.
 */
package com.huawei.fastapp.webapp.module.storage;

import com.huawei.fastapp.api.module.storage.StorageAdapter;

public interface StorageInfoProvider extends StorageAdapter {
    void queryInfo(StorageAdapter.StorageCallback callback);
}
