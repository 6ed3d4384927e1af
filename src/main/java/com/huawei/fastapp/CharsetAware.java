/*
 * Abstract base that stores a Charset subclasses can read or replace.
 */
package com.huawei.fastapp;

import java.nio.charset.Charset;

public abstract class CharsetAware {
    protected Charset charset;

    protected CharsetAware(Charset charset) {
        this.charset = charset;
    }
}
