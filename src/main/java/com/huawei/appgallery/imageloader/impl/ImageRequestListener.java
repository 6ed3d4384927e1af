/*
 * Glide request listener that acts only on failures. It logs a warning with the exception text
 * from ImageCommonUtil.filterGlideException and the model, then passes both to ImageReportHandler.
 * Both callbacks return false, which in Glide means the event was not consumed, so Glide still
 * applies its normal error or resource handling to the target.
 */
package com.huawei.appgallery.imageloader.impl;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.impl.bi.ImageReportHandler;
import com.huawei.appgallery.imageloader.impl.util.ImageCommonUtil;

public class ImageRequestListener implements RequestListener {
    private static final String TAG = "ImageRequest";

    @Override
    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
        ImageLoaderLog.LOG.w(TAG, "ImageRequest onException: " + ImageCommonUtil.filterGlideException(exception) + " , model : " + model);
        ImageReportHandler.logImageFailedError(exception, model);
        // Returning false lets Glide go on to show the error or fallback drawable on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Successful loads are neither logged nor reported; false leaves Glide to set the resource
        // on the target.
        return false;
    }
}
