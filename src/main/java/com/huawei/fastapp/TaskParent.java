/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.huawei.fastapp;

public class TaskParent {
}
