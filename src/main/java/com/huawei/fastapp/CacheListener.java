/*
 * Empty class with no members, so instances carry no state.
 */
package com.huawei.fastapp;

public class CacheListener {
}
