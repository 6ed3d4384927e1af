package com.huawei.fastapp.app.processManager;

/**
 * rpk 的常量
 */
public class RpkConstantsImpl implements RpkIntentKeys {}
