package com.huawei.fastapp;

/**
 * The type under which FlexibleLayoutEngine keeps its layout service (registerService / getService).
 */
public interface LayoutService {
}
