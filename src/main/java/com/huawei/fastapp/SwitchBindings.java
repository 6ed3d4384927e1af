/*
 * Registers data binding attributes for SwitchCompat. android:thumb and android:track are mapped
 * to the drawable setters, and the adapter applies android:switchTextAppearance.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;

/**
 * A collection of {@link androidx.databinding.BindingAdapter @BindingAdapters} and other binding attributes for
 * {@link SwitchCompat}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@BindingMethods({
    @BindingMethod(type = SwitchCompat.class, attribute = "android:thumb", method = "setThumbDrawable"),
    @BindingMethod(type = SwitchCompat.class, attribute = "android:track", method = "setTrackDrawable")})
public class SwitchBindings {

    @BindingAdapter("android:switchTextAppearance")
    public static void setSwitchTextAppearance(SwitchCompat view, int oldStyle) {
        // The bound int is used as a style resource id and resolved through the view's own
        // context.
        view.setSwitchTextAppearance(view.getContext(), oldStyle);
    }
}
