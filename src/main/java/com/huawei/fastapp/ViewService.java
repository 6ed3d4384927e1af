package com.huawei.fastapp;

/**
 * The type under which FlexibleLayoutEngine keeps its view service (registerService / getService).
 */
public interface ViewService {
}
