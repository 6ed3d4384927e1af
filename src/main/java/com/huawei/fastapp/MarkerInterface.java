/*
 * Declares an empty interface with no methods or constants.
 */
package com.huawei.fastapp;

public interface MarkerInterface {
}
