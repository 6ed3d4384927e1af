package com.huawei.fastapp;

/**
 * The engine's built-in view service (registered under ViewService).
 */
public class ViewServiceImpl implements ViewService {
}
