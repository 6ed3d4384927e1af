/*
 * String constants for the full and trial run modes.
 */
package com.huawei.fastapp;

public class RunMode {
    public static final String FULL_MODE = "full_mode";
    public static final String TRIAL_MODE = "trial_mode";

}
