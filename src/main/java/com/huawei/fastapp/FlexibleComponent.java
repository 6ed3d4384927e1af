/*
 * Declares an empty class with no state and no methods.
 */
package com.huawei.fastapp;

public class FlexibleComponent {
}
