package com.huawei.fastapp;

/**
 * Contract for syncing the reserve list; TAG is implicitly public static final.
 */
public interface ReserveListSync {

    String TAG = "IReserveListSync";

    /**
     * reserve list sync
     */
    void sync();

    /**
     * clear the reserve list, on logout
     */
    void clear();

}
