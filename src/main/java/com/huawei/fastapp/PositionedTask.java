/*
 * Declares a class with no members, so its instances carry no state.
 */
package com.huawei.fastapp;

public class PositionedTask {
}
