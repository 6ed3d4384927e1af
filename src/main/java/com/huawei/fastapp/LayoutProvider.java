/*
 * Has no fields or methods; LayoutProviderFactory.create returns a new one on each call.
 */
package com.huawei.fastapp;

public class LayoutProvider {
}
