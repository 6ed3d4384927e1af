/*
 * Has no fields or methods; BlockDefinition.getAdapter uses it as its return type.
 */
package com.huawei.fastapp;

public class BlockAdapter {
}
