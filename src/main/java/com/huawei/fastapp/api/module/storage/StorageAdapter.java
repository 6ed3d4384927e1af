package com.huawei.fastapp.api.module.storage;

/**
 * The interface to define how to store/get/delete key-val in different storage.
 */
public interface StorageAdapter {

    /**
     * Every method except getLength and close reports its outcome through the callback rather than
     * by returning it.
     */
    void getKeyByIndex(long index, StorageCallback callback);

    void deleteItem(String key, StorageCallback callback);

    void setItem(String key, String value, StorageCallback callback);

    void clearItems(StorageCallback callback);

    void getItem(String key, StorageCallback storageCallback);

    void close();

    long getLength();

    /**
     * Receive the response from specified storage.
     */
    interface StorageCallback {
        /**
         *
         * @param success is action success or failed.
         * @param value result data, or error info when the action failed.
         */
        void onResult(boolean success, Object value);
    }
}
