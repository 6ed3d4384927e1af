/*
 * Declares an empty class with no fields and no methods.
 */
package com.huawei.fastapp;

public class TimeProvider {
}
