/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.huawei.fastapp;

public class Red {
}
