/*
 * An empty generic class with a type parameter T and no members.
 */
package com.huawei.fastapp;

public class Reference<T> {
}
