/*
 * Empty interface: it declares no methods, so implementing it requires nothing.
 */
package com.huawei.fastapp;

public interface ShortcutCallback {
}
