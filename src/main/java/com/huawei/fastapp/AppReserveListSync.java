package com.huawei.fastapp;

/**
 * The app's ReserveListSync, registered under ReserveListSync.TAG by AppInitializer. The app stores
 * no list of reserved games on the device, so there is nothing to sync or to clear on logout.
 */
public class AppReserveListSync implements ReserveListSync {
    @Override
    public void sync() {
    }

    @Override
    public void clear() {
    }
}
