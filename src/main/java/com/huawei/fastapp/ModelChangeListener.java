/*
 * A single-method callback that receives a changed model value as a plain Object.
 */
package com.huawei.fastapp;

public interface ModelChangeListener {
    void accept(Object t);
}
