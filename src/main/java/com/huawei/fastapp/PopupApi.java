/*
 * Declares the context-menu, dialog and toast calls, each marked @QuickMethod and taking its
 * options as a string-keyed map.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.util.Map;

public interface PopupApi {
    @QuickMethod
    void showContextMenu(Map<String, Object> map);

    @QuickMethod
    void showDialog(Map<String, Object> map);

    @QuickMethod
    void showToast(Map<String, Object> map);
}
