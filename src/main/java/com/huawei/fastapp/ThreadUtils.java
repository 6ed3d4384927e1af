/*
 * Non-instantiable final class with only a private constructor and no members.
 */
package com.huawei.fastapp;

public final class ThreadUtils
{
    private ThreadUtils()
    {
    }
}
