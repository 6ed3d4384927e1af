/*
 * Reports that no actions attribute handler is immediate; the handler itself is never read.
 */
package com.huawei.fastapp;

public class ViewBinderDefaults {
    public static boolean isImmediate(ActionsAttributeHandler<?> handler) {
        return false;
    }

}
