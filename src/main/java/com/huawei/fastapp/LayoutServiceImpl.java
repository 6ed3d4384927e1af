package com.huawei.fastapp;

/**
 * The engine's built-in layout service (registered under LayoutService).
 */
public class LayoutServiceImpl implements LayoutService {
}
