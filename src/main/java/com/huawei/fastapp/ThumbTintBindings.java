/*
 * Maps data binding's android:thumbTint on any AbsSeekBar to setThumbTintList; the empty class
 * exists to carry this annotation.
 */
package com.huawei.fastapp;

import android.widget.AbsSeekBar;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;

@BindingMethods({@BindingMethod(attribute = "android:thumbTint", method = "setThumbTintList", type = AbsSeekBar.class)})
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class ThumbTintBindings {
}
