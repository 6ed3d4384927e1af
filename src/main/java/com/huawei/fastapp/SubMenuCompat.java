package com.huawei.fastapp;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

/**
 * A sub menu base interface module
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface SubMenuCompat extends MenuBase, SubMenu {
}
