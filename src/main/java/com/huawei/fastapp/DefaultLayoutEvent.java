/*
 * An empty class that only declares itself a PositionedItem.
 */
package com.huawei.fastapp;

public class DefaultLayoutEvent implements PositionedItem {
}
