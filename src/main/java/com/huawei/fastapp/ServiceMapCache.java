package com.huawei.fastapp;

/**
 * Key-value store of card configs keyed by string
 */
public class ServiceMapCache extends KeyValueStore<String, CardConfig> {
}
