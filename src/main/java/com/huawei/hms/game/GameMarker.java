/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.huawei.hms.game;

public interface GameMarker {
}
