/*
 * Non-instantiable holder with a private constructor and no members.
 */
package com.huawei.fastapp;

final public class ClassUtils
{
    private ClassUtils()
    {
    }
}
