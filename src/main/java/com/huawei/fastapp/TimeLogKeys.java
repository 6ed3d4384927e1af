/*
 * String constants: a code prefix and three numbered time-key prefixes, each ending in an
 * underscore.
 */
package com.huawei.fastapp;

public interface TimeLogKeys {
    public static final String CODE_PREFIX = "026";

    public static final String TIME_KEY_PREFIX_1 = "time_0001_";

    public static final String TIME_KEY_PREFIX_2 = "time_0002_";

    public static final String TIME_KEY_PREFIX_3 = "time_0003_";
}
