package com.huawei.fastapp;

import java.util.LinkedHashSet;

/**
 * A set of keys kept in the order they were added.
 */
public class KeySet<T> extends LinkedHashSet<T> {
    private static final long serialVersionUID = 1L;
}
