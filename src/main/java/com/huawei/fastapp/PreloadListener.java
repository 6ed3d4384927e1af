/*
 * A marker interface with no methods, extending EmptyMarker.
 */
package com.huawei.fastapp;

public interface PreloadListener extends EmptyMarker {
}
