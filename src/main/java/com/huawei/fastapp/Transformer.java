package com.huawei.fastapp;

/**
 * Single-method mapping from one input type to one output type.
 */
public interface Transformer<I, O> {
    O apply(I input);
}
