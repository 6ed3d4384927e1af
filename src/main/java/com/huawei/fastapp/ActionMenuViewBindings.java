/*
 * Registers a data-binding mapping so that the android:onMenuItemClick attribute on an
 * ActionMenuView calls its setOnMenuItemClickListener method.
 */
package com.huawei.fastapp;

import android.widget.ActionMenuView;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;

@RestrictTo({RestrictTo.Scope.LIBRARY})
@BindingMethods({@BindingMethod(attribute = "android:onMenuItemClick", method = "setOnMenuItemClickListener", type = ActionMenuView.class)})
public class ActionMenuViewBindings {
}
