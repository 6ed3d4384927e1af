/*
 * Abstract base holding a fixed width and height; subclasses define layout against a
 * DatabaseWrapper passed in.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public abstract class BoundedCommand {
    public final int width;

    public final int height;

    public BoundedCommand(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void layout(@NonNull DatabaseWrapper commandVisitor);
}
