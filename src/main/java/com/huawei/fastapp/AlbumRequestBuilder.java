/*
 * Base for fluent album request builders. Each subclass names its own type as Returner, so the
 * shared setters for the result callback, cancel callback and widget can be chained, and
 * implements show to run the request with the stored state. The widget starts as the context's
 * default widget and may be replaced, including by null.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.api.widget.Widget;

public abstract class AlbumRequestBuilder<Returner extends AlbumRequestBuilder, Result, Cancel, Checked> {
    final Context context;

    AlbumAction<Result> successCallback;

    AlbumAction<Cancel> cancelCallback;

    Checked checked;

    Widget widget;

    AlbumRequestBuilder(Context context) {
        this.context = context;
        this.widget = Widget.getDefaultWidget(context);
    }

    public abstract void show();

    public final Returner setCancelCallback(AlbumAction<Cancel> cancelCallback) {
        this.cancelCallback = cancelCallback;
        // This is an unchecked cast, which holds only when the subclass passes its own type as
        // Returner.
        return (Returner) this;
    }


    public final Returner setResultCallback(AlbumAction<Result> successCallback) {
        this.successCallback = successCallback;
        return (Returner) this;
    }

    public final Returner setWidget(@Nullable Widget widget) {
        this.widget = widget;
        return (Returner) this;
    }
}
