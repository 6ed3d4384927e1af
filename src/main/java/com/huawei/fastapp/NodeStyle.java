/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.huawei.fastapp;

public class NodeStyle {
}
