/*
 * Adds timeout, limit and mode settings to a builder; each setter stores its value and returns
 * this cast to Returner, so calls chain on the concrete builder type.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.IntRange;

/**
 * Builder which can set timeout, limit and mode
 */
public abstract class ConfigurableBuilder<Returner extends ConfigurableBuilder, Result, Cancel,
        Checked>
       extends AbstractBuilder<Returner, Result, Cancel, Checked> {
    long timeout = Integer.MAX_VALUE;
    long limit = Integer.MAX_VALUE;
    int mode = 1;

    ConfigurableBuilder(Context context) {
        super(context);
    }

    public Returner setTimeout(@IntRange(from = 1L) long timeout) {
        this.timeout = timeout;
        return (Returner) this;
    }

    public Returner setLimit(@IntRange(from = 1L) long limit) {
        this.limit = limit;
        return (Returner) this;
    }

    public Returner setMode(@IntRange(from = 0L, to = 1L) int mode) {
        this.mode = mode;
        return (Returner) this;
    }
}
