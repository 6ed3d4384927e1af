package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 文本binder
 *
 */
public interface TextBinder<T extends View> {

    /**
     * 直接绑定text
     *
     * @param textView TextView
     * @param text     字符串
     */
    void bindText(@NonNull T textView, String text);

    /**
     * hint绑定text
     *
     * @param textView TextView
     * @param text     字符串
     * @param hint     提示
     */
    void bindTextWithHint(@NonNull T textView, String text, String hint);
}
