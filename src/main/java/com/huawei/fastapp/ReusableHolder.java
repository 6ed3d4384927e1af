/*
 * Mutable holder for a chunk and its cached flag; reset clears both so the holder can be reused.
 */
package com.huawei.fastapp;

public final class ReusableHolder {
    public BaseChunk content;
    public boolean cached;

    public void reset() {
        this.content = null;
        this.cached = false;
    }
}
