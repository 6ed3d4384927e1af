/*
 * Empty public class with no fields or methods, only the implicit constructor.
 */
package com.huawei.fastapp;

public class ActionEvent {
}
