/*
 * Default Glide listener for these loaders: failures are logged with their model and passed to
 * ExceptionReport, and success is ignored.
 */
package app.image.loader;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.report.ExceptionReport;

public class ImageRequestListener implements RequestListener {
    private static final String TAG = "ImageRequest";

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target target, boolean isFirstResource) {
        // Glide may pass a null exception, so this message is built without it; reportException
        // still receives the null.
        if (glideException != null) {
            HiAppLogger.info2(TAG, "ImageRequest onException: " + glideException.toString() + " , model : " + model);
        } else {
            HiAppLogger.info2(TAG, "ImageRequest onException! model : " + model);
        }
        ExceptionReport.reportException(glideException, model);
        // Returning false lets Glide go on to update the target itself, as it also does on
        // success.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
