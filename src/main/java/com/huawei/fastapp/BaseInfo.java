/*
 * Declares no fields or methods, so instances carry no data or behavior.
 */
package com.huawei.fastapp;

public class BaseInfo {
}
