package com.huawei.fastapp;

/**
 * Kind of a zip header record, with the signature that starts the record in the archive.
 */
public enum ArchiveModel {
    LOCAL_FILE_HEADER(0x04034b50L),
    END_OF_CENTRAL_DIRECTORY(0x06054b50L);

    private final long value;

    ArchiveModel(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
