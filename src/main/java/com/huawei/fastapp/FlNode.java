/*
 * Declares an empty class that carries no fields or methods.
 */
package com.huawei.fastapp;

public class FlNode {
}
