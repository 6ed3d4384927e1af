package com.huawei.fastapp;

/**
 * The type under which FlexibleLayoutEngine keeps its render service (registerService / getService).
 */
public interface RenderService {
}
