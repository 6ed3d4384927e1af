/*
 * Empty final class; its private constructor prevents any instance.
 */
package com.huawei.fastapp;

public final class StaticUtils2
{
    private StaticUtils2()
    {
    }
}
