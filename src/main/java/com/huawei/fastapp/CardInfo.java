/*
 * Declares an empty card info type with no fields or methods.
 */
package com.huawei.fastapp;

public class CardInfo {
}
