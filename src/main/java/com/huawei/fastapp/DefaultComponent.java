package com.huawei.fastapp;

/**
 * default component
 */
public class DefaultComponent extends BaseLayout {
}
