package com.huawei.fastsdk;

import java.util.Map;

/**
 * UI configuration that the host gives to a card (theme values and the like).
 */
public interface IUiConfiguration {
    Map<String, Object> getConfig();
}
