/*
 * Holds one shared string constant naming the account base.
 */
package com.huawei.fastapp;

public final class AccountConstants {
    public static final String ACCOUNT_BASE = "AccountBase";
}
