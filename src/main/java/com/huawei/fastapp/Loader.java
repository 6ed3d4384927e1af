/*
 * Generic type with a type parameter and no members.
 */
package com.huawei.fastapp;

public class Loader<T> {
}
