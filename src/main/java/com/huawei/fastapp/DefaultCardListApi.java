package com.huawei.fastapp;

/**
 * Empty class with no fields or methods.
 */
public class DefaultCardListApi {
}
