/*
 * Holds USER_AUTH, a shared string constant; there are no other members.
 */
package com.huawei.fastapp;

/**
 * auth constants
 *
 */
public final class UserAuthConstants {

    public static final String USER_AUTH = "UserAuth";
}
