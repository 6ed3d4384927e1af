/*
 * Declares an empty public class with no fields, methods or behavior of its own.
 */
package com.huawei.fastapp;

public class BaseNode {
}
