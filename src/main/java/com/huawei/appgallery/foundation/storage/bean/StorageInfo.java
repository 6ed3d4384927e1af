package com.huawei.appgallery.foundation.storage.bean;

/**
 * A storage volume: its path, type, and total and free space in bytes.
 */
public class StorageInfo {
    /**
     * The values of storageType: the app's own system storage, the built-in sdcard, or storage
     * shared with other apps.
     */
    public static final class StorageType {
        public static final int SYSTEM_STORAGE = 0;

        public static final int INNER_SDCARD = 1;

        public static final int SHARED_STORAGE = 2;

        private StorageType() {
        }
    }

    private String storagePath;

    private int storageType;

    private long totalSpace;

    private long freeSpace;

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }
}
