/*
 * An empty class with nothing but its implicit default constructor.
 */
package com.huawei.fastapp;

public class ErrorSource {
}
