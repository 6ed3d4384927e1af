/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.huawei.fastapp;

public interface MenuBase {
}
