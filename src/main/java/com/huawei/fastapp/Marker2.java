/*
 * Declares an interface with no methods, so it only marks implementing types.
 */
package com.huawei.fastapp;

public interface Marker2 {
}
