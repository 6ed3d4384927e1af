package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 视图绑定
 *
 */
public interface ViewBinder<T extends View> extends ParamResolver {
    /**
     * value may be null. CheckedAttributeHandler returns early in that case.
     */
    void bindValue(@NonNull T view, String attr, PropertyValue value);
    /**
     * Whether the value is bound at once rather than with the next layout pass; by default not
     * (implementations call this default through ViewBinder.super).
     */
    default boolean isImmediate() {
        return false;
    }
}
