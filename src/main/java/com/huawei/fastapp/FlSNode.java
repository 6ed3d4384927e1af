/*
 * Declares an empty class with no members and no behavior.
 */
package com.huawei.fastapp;

public class FlSNode {
}
