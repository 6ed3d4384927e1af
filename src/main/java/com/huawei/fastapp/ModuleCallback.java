/*
 * Declares an empty interface with no methods, usable as a type.
 */
package com.huawei.fastapp;

public interface ModuleCallback {
}
