/*
 * A marker interface that declares no methods.
 */
package com.huawei.fastapp;

public interface PreparedListener {
}
