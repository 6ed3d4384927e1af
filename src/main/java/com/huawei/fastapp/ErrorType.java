/*
 * An empty class that declares no members of its own.
 */
package com.huawei.fastapp;

public class ErrorType {
}
