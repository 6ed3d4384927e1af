/*
 * An empty class with no fields or methods of its own.
 */
package com.huawei.fastapp;

public class DelegateTarget {
}
