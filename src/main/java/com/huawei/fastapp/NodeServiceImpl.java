package com.huawei.fastapp;

/**
 * The engine's built-in node service (registered under NodeService).
 */
public class NodeServiceImpl implements NodeService {
}
