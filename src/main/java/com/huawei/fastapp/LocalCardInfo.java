/*
 * Card information type with no fields or methods.
 */
package com.huawei.fastapp;

public class LocalCardInfo {
}
