package com.huawei.fastapp.core;

/**
 * Marker interface.
 */
public interface ExtensionMarker {
}
