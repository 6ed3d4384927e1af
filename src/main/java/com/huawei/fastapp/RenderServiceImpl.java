package com.huawei.fastapp;

/**
 * The engine's built-in render service (registered under RenderService).
 */
public class RenderServiceImpl implements RenderService {
}
