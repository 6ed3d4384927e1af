/*
 * Parameters for an initial load; it has no fields.
 */
package com.huawei.fastapp;

public class LoadInitialParams {
}
