/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.huawei.fastapp;

public class FixedSizeLayoutParams {
}
