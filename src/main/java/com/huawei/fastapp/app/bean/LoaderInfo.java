package com.huawei.fastapp.app.bean;

/**
 * Where an installed rpk is and how to load it.
 */
public class LoaderInfo {
}
