/*
 * Builds a Glide request for a URL against the best Context available. getActivity unwraps
 * ContextWrapper layers until it finds an Activity, and getDefaultBuilder falls back to the
 * application context when there is none. The request caches the decoded resource on disk
 * (DiskCacheStrategy.RESOURCE) and can turn off hardware bitmaps. Glide exceptions thrown while
 * the request is built are logged at debug level rather than propagated.
 */
package com.huawei.appgallery.imageloader.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.fastapp.AppContextHolder;

public class SecureRequestBuilders {
    private static final String TAG = "SecureRequestBuilders";

    /**
     * Recurses through base contexts. For example, a ContextWrapper around an Activity returns
     * that Activity in two steps. A null context, or a chain whose innermost context is neither an
     * Activity nor a wrapper, yields null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static RequestBuilder getDefaultBuilder(Context context, String url, boolean noUseHardwareConfig) {
        Context activity = getActivity(context);
        // With no Activity found, Glide is bound to the application context, so the request is not
        // tied to any Activity's lifecycle.
        if (activity == null) {
            activity = AppContextHolder.getAppContext();
        }
        RequestBuilder requestBuilder = null;
        try {
            // Glide.with throws IllegalArgumentException for an Activity that is already
            // destroyed; both exception types are caught below instead of reaching the caller.
            requestBuilder = Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            BaseRequestOptions requestOptions = new RequestOptions();
            // Hardware bitmaps stay allowed unless the caller opts out.
            if (noUseHardwareConfig) {
                requestOptions.disallowHardwareConfig();
            }
            return requestBuilder.apply(requestOptions);
        } catch (IllegalArgumentException exception) {
            ImageLoaderLog.LOG.d(TAG, "getBitmapBuilder Glide IllegalArgumentException");
        } catch (IllegalStateException exception) {
            ImageLoaderLog.LOG.d(TAG, "getBitmapBuilder Glide IllegalStateException");
        }
        // If Glide.with or load threw, requestBuilder is still null, and null is returned. If the
        // failure came later, the builder is returned without the extra options applied.
        return requestBuilder;
    }
}
