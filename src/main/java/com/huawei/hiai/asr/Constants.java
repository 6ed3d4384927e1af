package com.huawei.hiai.asr;

/**
 * Constants of HMS SDK ASR.
 */
public class Constants {

    /**
     * Empty string
     */
    public static final String EMPTY_STRING = "";

    /**
     * Default size of a hash map.
     *
     */
    public static final int HASH_MAP_DEFAULT_SIZE = 16;

    public static final int HEAD_HASH_MAP_INITIAL_CAPACITY = 9;

    public static final int REQUEST_HEAD_DEFAULT_SIZE = 11;

    /**
     * Constructs a Constants instance.
     *
     */
    private Constants() {
    }
}
