/*
 * An empty public class with no fields, constructors or methods.
 */
package com.huawei.fastapp;

public class AttrFilter {
}
