/*
 * Has no fields or methods, so it carries no state or behavior.
 */
package com.huawei.fastapp;

public class BlockNode {
}
