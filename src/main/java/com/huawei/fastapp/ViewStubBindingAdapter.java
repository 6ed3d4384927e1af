/*
 * Data binding support for ViewStub: the android:layout attribute maps to setLayoutResource, and
 * android:onInflate is routed to the ViewStubProxy.
 */
package com.huawei.fastapp;

import android.view.ViewStub;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;
import androidx.databinding.Untaggable;
import androidx.databinding.ViewStubProxy;

/**
 * Data binding adapters specific to the ViewStub.
 *
 */
@Untaggable("android.view.ViewStub")
@BindingMethods({
        // With this mapping, a layout expression in XML calls ViewStub.setLayoutResource directly,
        // so no adapter method is needed for it.
        @BindingMethod(type = ViewStub.class,
                attribute = "android:layout",
                method = "setLayoutResource"),
})
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ViewStubBindingAdapter {
    /**
     * Set listener for inflation.
     *
     * @param stub     ViewStubProxy
     * @param listener OnInflateListener
     */
    @BindingAdapter("android:onInflate")
    public static void setOnInflateListener(ViewStubProxy stub, ViewStub.OnInflateListener listener) {
        stub.setOnInflateListener(listener);
    }
}
