/*
 * Static entry point for image work that hands each call to another helper. Network images go into
 * an ImageView with a placeholder drawable, circular images go through CircleImageLoader, and
 * image files come from ImageUtils. Disk-cache lookups use CustomInternalCacheDiskCacheFactory in
 * two steps: getCacheFileByUrl turns a URL into a cache key, then getCacheFileByToken turns that
 * key into a file. The class also holds string constants naming the default image types.
 */
package com.huawei.appgallery.foundation.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.foundation.log.core.api.HiAppLog;
import com.huawei.appgallery.imageloader.impl.configuration.CustomInternalCacheDiskCacheFactory;

import java.io.File;

import v1.common.engine.core.image.CircleImageLoader;
import app.image.loader.ImageUtils;

public class ImageLoader {
    private static final String TAG = "ImageLoader";

    /**
     * Uses placeholder_base_right_angle as the placeholder; use the three-argument overload to
     * pick a different drawable.
     */
    public static void asyncLoad(ImageView imageView, String url) {
        ImageUtils.loadPlaceholderIcon(imageView, url, R.drawable.placeholder_base_right_angle);
    }

    public static void asyncLoad(ImageView imageView, String url, @DrawableRes int imgResId) {
        ImageUtils.loadPlaceholderIcon(imageView, url, imgResId);
    }

    public static void asynLoadCircleImage(ImageView imageView, String url, String processorTag) {
        CircleImageLoader.loadCircleImage(imageView, url, processorTag);
    }

    public static File load(Context context, String key) {
        return ImageUtils.loadImageFile(context, key);
    }

    public static String getCacheFileKey(String url) {
        return CustomInternalCacheDiskCacheFactory.getCacheFileKey(url);
    }

    /**
     * The key is not checked here, so a null key from getCacheFileKey reaches getCacheFileByToken,
     * which returns null.
     */
    public static File getCacheFileByUrl(String url) {
        return getCacheFileByToken(getCacheFileKey(url));
    }

    /**
     * A null token is logged and answered with null, so it never reaches the cache factory;
     * callers must handle a null File.
     */
    public static File getCacheFileByToken(String iconToken) {
        if (iconToken != null) {
            return CustomInternalCacheDiskCacheFactory.getCacheFile(iconToken);
        }
        HiAppLog.i("ImageLoader", "iconToken is null");
        return null;
    }

    /**
     * Plain string identifiers grouped as interface constants; nothing in this class reads them.
     */
    public interface DefaultImageType {

        String APPICON_DEFAULT = "app_default_icon";
        String CIRCLE_ICON_DEFAULT = "circle_default_icon";
        String ICON_FLAG = "iconflag";
        String HEADICON_DEFAULT = "head_default_icon";
        String IMAGE_DEFAULT = "image_default_icon";
        String BANNER_CARD = "bannercard";
        String BANNER_CARD_HORIZENTAL = "bannercard_horizental";
        String BANNER_V9_CARD = "bannerv9card";
    }

}
