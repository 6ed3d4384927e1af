/*
 * Prompt operations callable from card scripts, each marked with QuickMethod; options arrive as
 * untyped objects, and only hideLoading takes no argument.
 */
package com.huawei.quickcard.promptability.prompt;

import com.huawei.quickcard.base.annotation.QuickMethod;

public interface IPromptAbility {
    /**
     * PromptAbilityImpl reads the message, gravity and duration keys from this options object.
     */
    @QuickMethod
    void showToast(Object object);

    /**
     * 显示弹出框
     *
     * @param object options参数
     */
    @QuickMethod
    void showContextMenu(Object object);

    /**
     * 显示对话框
     *
     * @param object options参数
     */
    @QuickMethod
    void showDialog(Object object);

    @QuickMethod
    void showLoading(Object object);

    @QuickMethod
    void hideLoading();
}
