/*
 * Declares an empty class without fields, methods or any logic.
 */
package com.huawei.fastapp;

public class FlZNode {
}
