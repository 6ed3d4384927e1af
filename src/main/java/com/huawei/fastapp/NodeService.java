package com.huawei.fastapp;

/**
 * The type under which FlexibleLayoutEngine keeps its node service (registerService / getService).
 */
public interface NodeService {
}
