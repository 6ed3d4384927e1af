package com.huawei.fastapp;

/**
 * Empty placeholder class
 */
public class PlaceholderHolder {
}
