/*
 * Declares an empty class; it holds no state or methods.
 */
package com.huawei.fastapp;

public class FlHNode {
}
