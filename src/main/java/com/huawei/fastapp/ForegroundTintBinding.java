/*
 * Maps the android:foregroundTint data-binding attribute on FrameLayout to its
 * setForegroundTintList setter; the empty class only carries that annotation.
 */
package com.huawei.fastapp;

import android.widget.FrameLayout;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@BindingMethods(
        @BindingMethod(type = FrameLayout.class, attribute = "android:foregroundTint",
                method = "setForegroundTintList")
)
public class ForegroundTintBinding {
}
