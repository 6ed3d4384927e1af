/*
 * Declares one string constant, FRAGMENT_TAG, used as a fragment tag.
 */
package com.huawei.fastapp;

/**
 * 我的应用——快应用的常量
 */
public interface FastAppListConstants {

    String FRAGMENT_TAG = "fastapplist.fragment";
}
