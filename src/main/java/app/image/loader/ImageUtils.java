/*
 * Static entry points that load images from URLs into ImageViews or callbacks with Glide, choosing
 * a placeholder drawable from a flag. Most view loads fill an ImageLoadParams, which buildRequest
 * turns into a Glide request through RequestBuilders, adding options, an override size, combined
 * transformations and a listener before loadWithParams starts it into the view. Placeholders come
 * from PRESET_ICONS and defaultPlaceholderRes, shared static state that
 * PlaceholderPresets.applyPresets installs; until then, flag lookups yield no placeholder.
 * Callback loads use ImageTarget, which delivers the bitmap only while the view's id-keyed tag
 * still holds the requested url. loadImageFile and loadBitmap block instead, for up to
 * TIMEOUT_SECONDS.
 */
package app.image.loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.appgallery.foundation.ui.framework.widget.imageview.RoundCornersWithBorderTransformation;
import com.huawei.appmarket.hiappbase.R;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.image.loader.PlaceholderPresets.DefaultImageKeys;
import app.icon.load.LocalAppIconLoader;
import app.report.ExceptionReport;
import app.common.UiHelper;

public final class ImageUtils {
    /**
     * Marks an unset override size; buildRequest overrides only when both sides are above zero, so
     * -1 leaves sizing to Glide.
     */
    private static final int NONE_VALUE = -1;
    private static final String TAG = "ImageUtils";
    /**
     * Resource id 0 means no placeholder; getPlaceholderOptions keeps it when no preset applies.
     */
    private static final int NO_RESOURCE = 0;
    /**
     * Maps placeholder flags to drawable ids; it is null until setPresetIcons runs, and while it
     * is null no flag lookup yields a placeholder.
     */
    private static HashMap<String, Integer> PRESET_ICONS;
    /**
     * Fallback for flags missing from PRESET_ICONS; while left at 0 it adds no placeholder.
     */
    private static int defaultPlaceholderRes;
    /**
     * Upper bound on the blocking waits in loadImageFile and loadBitmap.
     */
    private static final long TIMEOUT_SECONDS = 10L;
    private static final int REFERENCE_DPI = 480;

    private ImageUtils() {

    }

    /**
     * Glide requires disk cache clearing to run off the main thread, so call this from a
     * background thread.
     */
    public static void clearDiskCache2(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * With no flag, the placeholder resolves to the image_default_icon preset, and no
     * transformation is applied.
     */
    public static void loadIcon(ImageView imageView, String url) {
        loadIconWithOptions(imageView, url, null, null, PicType.PIC_TYPE_NORMAL, new Transformation[0]);
    }

    public static void loadStrokedGifIcon(ImageView imageView, String url, String flag) {
        if (imageView == null) {
            HiAppLogger.warn2(TAG, "asyncLoadGifIcon imageView is null");
            return;
        }
        Context context = imageView.getContext();
        Resources res = context.getResources();
        int strokeColor = res.getColor(R.color.appgallery_color_card_stroke_normal);
        float strokeWidth = res.getDimension(R.dimen.appgallery_card_stroke_width);
        // The scaled GIF icon size becomes the radius, and the card stroke colour and stroke width
        // fill loadRoundedGif's last two arguments, which it passes on to
        // RoundCornersWithBorderTransformation.
        loadRoundedGif(imageView, url, flag, UiHelper.getGifIconSizeScaled(), strokeColor, strokeWidth);
    }

    /**
     * The given drawable is the placeholder unless it is placeholder_base_empty; in that case no
     * options are set and the view gets no placeholder. Preset flags are not consulted here.
     */
    public static void loadPlaceholderIcon(ImageView imageView, String url, @DrawableRes int placeholderRes) {
        ImageLoadParams params = new ImageLoadParams();
        params.setListener(new ImageRequestListener());
        params.setIconUrl(url);
        if (R.drawable.placeholder_base_empty != placeholderRes) {
            RequestOptions options = new RequestOptions();
            options = options.placeholder(placeholderRes);
            params.setOptions(options);
        }
        loadWithParams(imageView, params);
    }

    /**
     * Same as loadIcon, except the flag chooses the placeholder from the presets; the iconflag
     * value turns the placeholder off.
     */
    public static void loadIconWithFallback(ImageView imageView, String url, String flag) {
        loadIconWithOptions(imageView, url, flag, null, PicType.PIC_TYPE_NORMAL, new Transformation[0]);
    }

    /**
     * Downloads the source file synchronously at original size (Integer.MIN_VALUE is Glide's
     * Target.SIZE_ORIGINAL). Blocks the caller for up to TIMEOUT_SECONDS and returns null if the
     * wait is interrupted, the load fails, time runs out, or Glide throws
     * IllegalArgumentException, for example from Glide.with on a destroyed Activity or from a
     * blocking get on the main thread.
     */
    public static File loadImageFile(Context context, String url) {
        File file = null;
        try {
            file = (File) Glide.with(context).load(url)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            HiAppLogger.warn2(TAG, "loadImageFile: " + e.toString());
        } catch (ExecutionException e) {
            HiAppLogger.warn2(TAG, "loadImageFile: " + e.toString());
        } catch (TimeoutException e) {
            HiAppLogger.warn2(TAG, "loadImageFile: " + e.toString());
        } catch (IllegalArgumentException e) {
            HiAppLogger.debug2(TAG, "loadImageFile: " + e.toString());
        }
        return file;
    }

    /**
     * Resolves a placeholder flag to request options. Empty flags map to image_default_icon and
     * unknown flags to defaultPlaceholderRes. The iconflag value, a null context or a null
     * PRESET_ICONS give options with no placeholder. Example: after applyPresets, "bannercard"
     * gives placeholder_base_banner and "foo" gives placeholder_base_market_icon.
     */
    private static RequestOptions getPlaceholderOptions(Context context, String placeholder) {
        RequestOptions options = new RequestOptions();
        if (context == null) {
            return options;
        }
        int resId = NO_RESOURCE;
        if (isNotIconFlag(placeholder)) {
            String flag = resolveIconKey(placeholder);
            if (PRESET_ICONS != null) {
                Integer i = PRESET_ICONS.get(flag);
                resId = i != null ? i : defaultPlaceholderRes;
            }
        }

        if (resId != NO_RESOURCE) {
            options = options.placeholder(resId);
        }
        return options;
    }

    public static void loadIconWithType(ImageView imageView, String url, String key, PicType type) {
        loadIconWithOptions(imageView, url, key, null, type, new Transformation[0]);
    }

    public static void loadIconTransformed(ImageView imageView, String url, String key, Transformation... transforms) {
        loadIconWithOptions(imageView, url, key, null, PicType.PIC_TYPE_NORMAL, transforms);
    }

    /**
     * True for empty flags and for any flag other than ICON_FLAG_KEY; only that key turns the
     * placeholder off.
     */
    private static boolean isNotIconFlag(String flag) {
        return TextUtils.isEmpty(flag) || !DefaultImageKeys.ICON_FLAG_KEY.equals(flag);
    }

    /**
     * All four arguments must be non-null. A bitmap that LocalAppIconLoader has cached under the
     * package key becomes the placeholder, and the default listener is kept. Otherwise the icon
     * flag chooses the placeholder, and PackageIconListener loads the local app icon if the url
     * load fails.
     */
    public static void loadPackageIcon(ImageView imageView, String url, String icon, String pkg) {
        if ((imageView == null || url == null || icon == null) || pkg == null) {
            HiAppLogger.error(TAG, "asynLoadImagePackage param is null");
            return;
        }
        Context context = imageView.getContext();
        ImageLoadParams params = new ImageLoadParams();
        params.setIconUrl(url);
        String key = "GetLocalAppIcon_PackageName_" + pkg;
        Bitmap bitmap = LocalAppIconLoader.getInstance().getCachedBitmap(key);
        if (bitmap != null) {
            RequestOptions options = new RequestOptions();
            options = options.placeholder(new BitmapDrawable(context.getResources(), bitmap));
            params.setOptions(options);
        } else {
            params.setOptions(getPlaceholderOptions(context, icon));
            PackageIconListener listener = new PackageIconListener(imageView, pkg);
            params.setListener(listener);
        }
        loadWithParams(imageView, params);
    }

    /**
     * Reads densityDpi of the default display, for example 480 on an xxhdpi screen.
     */
    private static int getScreenDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * A null context is rejected, and so is a destroyed or finishing Activity; any other context
     * counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delivers the decoded bitmap to the callback with no view involved, and the callback gets
     * null if the load fails. Nothing happens if Glide rejects the context and no builder is
     * returned.
     */
    public static void loadImageCallback(Context context, String url, BitmapCallback callback) {
        RequestListener listener = new ImageRequestListener();
        RequestBuilder<Bitmap> builder = RequestBuilders.getDefaultBitmapBuilder(context, url);
        if (builder == null) {
            return;
        }
        ImageTarget target = new ImageTarget(null, callback, url);
        builder.listener(listener).into(target);
    }

    /**
     * All four arguments must be non-null, though an empty flag is allowed and falls back to
     * image_default_icon. ImageTarget checks the id-to-url tag when the bitmap arrives, so if the
     * view starts another load with a different url in the meantime, the older result is dropped
     * and its callback never runs.
     */
    public static void loadImageWithCallback(ImageView imageView, String url, String flag,
                                             BitmapCallback callback, boolean disallowHardware) {
        if ((imageView == null || url == null || flag == null) || callback == null) {
            HiAppLogger.error(TAG, "asynLoadImage param is null");
            return;
        }
        Context context = imageView.getContext();
        int tag = imageView.getId();
        // View.setTag(int, Object) throws IllegalArgumentException for keys that are not
        // application resource ids, so the view needs an id declared in resources.
        imageView.setTag(tag, url);
        RequestBuilder<Bitmap> builder = RequestBuilders.getBitmapBuilder(context, url, disallowHardware);
        if (builder == null) {
            return;
        }
        applyPlaceholder(builder, flag, imageView);
        ImageTarget target = new ImageTarget(imageView, callback, url);
        builder.listener(new ImageRequestListener()).into(target);
    }

    /**
     * Uses the clearOnFail constructor with no view; the callback receives the bitmap, or null on
     * failure.
     */
    public static void loadBitmapCallback(Context context, String url, BitmapCallback callback, boolean clearOnFail) {
        RequestListener listener = new ImageRequestListener();
        RequestBuilder<Bitmap> builder = RequestBuilders.getDefaultBitmapBuilder(context, url);
        if (builder == null) {
            return;
        }
        ImageTarget target = new ImageTarget(null, callback, clearOnFail);
        builder.listener(listener).into(target);
    }

    /**
     * Loads as a GIF with a null flag, so the image_default_icon preset is the placeholder.
     */
    public static void loadImage(ImageView imageView, String url) {
        loadGifIcon(imageView, url, null);
    }

    /**
     * Forces the GIF decoder and clears the listener, so this request carries no
     * ImageRequestListener. A null view is accepted: the context stays null and loadWithParams
     * returns without loading.
     */
    public static void loadGifIcon(ImageView imageView, String url, String flag) {
        Context context = null;
        if (null != imageView) {
            context = imageView.getContext();
        }
        ImageLoadParams params = new ImageLoadParams();
        params.setPicType(PicType.PIC_TYPE_GIF);
        params.setIconUrl(url);
        RequestOptions options = getPlaceholderOptions(context, flag);
        params.setOptions(options);
        params.setListener(null);
        loadWithParams(imageView, params);
    }

    /**
     * Requires a view, a non-empty url and a positive radius. Unlike the other loaders, an empty
     * flag adds no placeholder here instead of falling back to image_default_icon. With
     * DiskCacheStrategy.RESOURCE, the disk cache holds the GIF after the rounded-corner
     * transformation.
     */
    public static void loadRoundedGif(ImageView imageView, String url, String flag, final int radius, final int strokeWidth, final float strokeLength) {
        if (imageView == null || TextUtils.isEmpty(url) || radius <= 0) {
            HiAppLogger.warn2(TAG, "asyncLoadGifIcon param is null");
            return;
        }
        Context context = imageView.getContext();
        RequestBuilder<GifDrawable> builder = null;
        try {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new RoundCornersWithBorderTransformation(radius, strokeWidth, strokeLength));
            builder = Glide.with(context).asGif()
                    .load(url).apply(options);
        } catch (IllegalArgumentException e) {
            HiAppLogger.warn2(TAG, "asyncLoadGifIcon: glide builder IllegalArgumentException.");
        }

        if (builder == null) {
            HiAppLogger.debug2(TAG, "asyncLoadGifIcon builder is null.");
            return;
        }

        if (!TextUtils.isEmpty(flag)) {
            builder = applyPlaceholder(builder, flag, imageView);
        }
        builder.into(imageView);
    }

    /**
     * Synchronous counterpart of the callback loaders. Blocks for up to TIMEOUT_SECONDS for the
     * full-size bitmap and returns null on interruption, failure, timeout or
     * IllegalArgumentException, so call it off the main thread.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) Glide.with(context).asBitmap().load(url)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            HiAppLogger.warn2(TAG, "loadImage: " + e.toString());
        } catch (ExecutionException e) {
            HiAppLogger.warn2(TAG, "loadImage: " + e.toString());
        } catch (TimeoutException e) {
            HiAppLogger.warn2(TAG, "loadImage: " + e.toString());
        } catch (IllegalArgumentException e) {
            HiAppLogger.debug2(TAG, "loadImage: " + e.toString());
        }
        return bitmap;
    }

    /**
     * The width and height arguments act as target sizes in pixels, not ratios: each is divided by
     * the current size to get the scale. Example: a 200x100 bitmap with 100 and 100 scales by 0.5
     * and 1.0 and yields 100x100. The source needs a positive width and height, because
     * Bitmap.createBitmap throws for zero; filtering is on to smooth the scaled pixels.
     */
    public static Bitmap scaleBitmap(Bitmap instance, double widthRatio, double heightRatio) {
        float oldWidth = instance.getWidth();
        float oldHeight = instance.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) widthRatio / oldWidth, (float) heightRatio / oldHeight);
        return Bitmap.createBitmap(instance, 0, 0, (int) oldWidth, (int) oldHeight, matrix, true);
    }

    /**
     * Stores the map as given, so later edits to it change what every later lookup sees. Passing
     * null turns preset placeholders off.
     */
    public static void setPresetIcons(final HashMap<String, Integer> presetMap) {
        PRESET_ICONS = presetMap;
    }

    public static void setDefaultPlaceholder(@DrawableRes int placeholder) {
        defaultPlaceholderRes = placeholder;
    }

    /**
     * Shared by the icon loaders. The flag chooses the placeholder, and a non-empty pkg replaces
     * the default listener with PackageIconListener so that a failed load falls back to the local
     * app icon.
     */
    protected static void loadIconWithOptions(ImageView imageView, String url, String flag, String pkg,
                                              PicType type, Transformation... transforms) {
        ImageLoadParams params = new ImageLoadParams();
        params.setIconUrl(url);

        params.setPicType(type);
        params.setTransformations(transforms);

        Context context = (imageView != null) ? imageView.getContext() : null;
        RequestOptions options = getPlaceholderOptions(context, flag);
        params.setOptions(options);

        if (!TextUtils.isEmpty(pkg)) {
            PackageIconListener listener = new PackageIconListener(imageView, pkg);
            params.setListener(listener);
        }
        loadWithParams(imageView, params);
    }

    /**
     * Starts the request into the view; with a null view or a builder that could not be built,
     * nothing is loaded.
     */
    private static void loadWithParams(ImageView imageView, ImageLoadParams params) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        RequestBuilder<?> builder = buildRequest(context, params);
        if (builder == null) {
            return;
        }
        builder.into(imageView);
    }

    private static RequestBuilder<?> buildRequest(Context context, ImageLoadParams params) {
        if (params == null) {
            return null;
        }
        RequestBuilder<?> builder;
        // GIF uses the GIF decoder and NORMAL forces a Bitmap. PIC_TYPE_UNKNOWN takes the drawable
        // builder, so Glide chooses the decoder from the data.
        if (params.getPicType() == PicType.PIC_TYPE_GIF) {
            builder = RequestBuilders.getGifBuilder(context, params.getIconUrl(), params.isDisallowHardware());
        } else {
            if (params.getPicType() == PicType.PIC_TYPE_NORMAL) {
                builder = RequestBuilders.getBitmapBuilder(context, params.getIconUrl(), params.isDisallowHardware());
            } else {
                builder = RequestBuilders.getDrawableBuilder(context, params.getIconUrl(), params.isDisallowHardware());
            }
        }

        if (builder == null) {
            HiAppLogger.debug2(TAG, "asynLoadImage builder is null.");
            return null;
        }

        RequestOptions options = params.getOptions();
        if (options != null) {
            builder.apply(options);
        }

        // Both sides must be positive; the NONE_VALUE default skips the override.
        if (params.getOverrideWidth() > 0 && params.getOverrideHeight() > 0) {
            RequestOptions overrideOptions = new RequestOptions();
            overrideOptions.override(params.getOverrideWidth(), params.getOverrideHeight());
            builder.apply(overrideOptions);
        }

        Transformation[] transformations = params.getTransformations();
        if (transformations != null) {
            // Null entries are skipped. The rest are combined into one transformation, applied in
            // array order.
            List<Transformation> chain = new ArrayList<>();
            for (Transformation transformation : transformations) {
                if (transformation == null) {
                    continue;
                }

                chain.add(transformation);
            }
            // Callers that pass new Transformation[0] end up with an empty chain and no transform.
            // MultiTransformation rejects an empty list, so it is built only when at least one
            // entry remains.
            if (!chain.isEmpty()) {
                RequestOptions transformOptions = RequestOptions.bitmapTransform(new MultiTransformation(chain));
                builder = builder.apply(transformOptions);
            }
        }

        // A null listener, as loadGifIcon sets, leaves the request without one; otherwise Glide's
        // listener call replaces any listener set earlier.
        RequestListener listener = params.getListener();
        if (listener != null) {
            builder = builder.listener(listener);
        }
        return builder;
    }

    /**
     * imageView must be non-null, because its context feeds the placeholder lookup.
     */
    public static <T> RequestBuilder<T> applyPlaceholder(RequestBuilder<T> builder, String flag, ImageView imageView) {
        RequestOptions options = getPlaceholderOptions(imageView.getContext(), flag);
        RequestBuilder<T> builder2 = builder.apply(options);
        return builder2;
    }

    /**
     * Maps a null or empty key to IMAGE_DEFAULT_ICON_KEY and returns any other key unchanged.
     */
    private static String resolveIconKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return DefaultImageKeys.IMAGE_DEFAULT_ICON_KEY;
        }
        return key;
    }

    /**
     * Same flow as loadIconWithOptions, plus an override size that takes effect only when both
     * width and height are positive.
     */
    protected static void loadOverridden(ImageView imageView, String url, String flag, String pkg,
                                         int width, int height) {
        ImageLoadParams params = new ImageLoadParams();
        params.setIconUrl(url);
        params.setOverrideWidth(width);
        params.setOverrideHeight(height);

        Context context = (imageView != null) ? imageView.getContext() : null;
        RequestOptions options = getPlaceholderOptions(context, flag);
        params.setOptions(options);

        if (!TextUtils.isEmpty(pkg)) {
            PackageIconListener listener = new PackageIconListener(imageView, pkg);
            params.setListener(listener);
        }
        loadWithParams(imageView, params);
    }

    public static void loadSizedIcon(int width, int height, ImageView imageView, String url) {
        loadOverridden(imageView, url, null, null, width, height);
    }

    public static void loadSizedIconWithFallback(int width, int height, ImageView imageView,
                                                 String url, String flag) {
        loadOverridden(imageView, url, flag, null, width, height);
    }

    /**
     * Same null checks and tag check as loadImageWithCallback, with the size scaled to the screen
     * density before the builder is made.
     */
    public static void loadSizedBitmapCallback(int width, int height, ImageView imageView, String url, String flag,
                                               BitmapCallback callback, boolean disallowHardware) {
        if ((imageView == null || url == null || flag == null) || callback == null) {
            HiAppLogger.error(TAG, "asynLoadImage param is null");
            return;
        }
        Context context = imageView.getContext();
        int tag = imageView.getId();
        imageView.setTag(tag, url);
        // Sizes are given for a 480 dpi screen and scaled to the actual density.
        int screenDensity = getScreenDensity(context);
        // Example: width 96 on a 320 dpi screen gives 96*320/480 = 64; integer division truncates,
        // so 100 gives 66.
        width = width * screenDensity / REFERENCE_DPI;
        height = height * screenDensity / REFERENCE_DPI;
        RequestBuilder<Bitmap> builder = RequestBuilders.getSizedBitmapBuilder(width, height, context,
                url, disallowHardware);
        if (builder == null) {
            return;
        }
        applyPlaceholder(builder, flag, imageView);
        ImageTarget target = new ImageTarget(imageView, callback, url);
        builder.listener(new ImageRequestListener()).into(target);
    }

    /**
     * Chooses the builder in buildRequest; PIC_TYPE_UNKNOWN uses the drawable builder.
     */
    public enum PicType {
        PIC_TYPE_GIF,
        PIC_TYPE_NORMAL,
        PIC_TYPE_UNKNOWN
    }

    /**
     * Per-request settings that the public loaders fill and buildRequest reads once. Defaults are
     * the bitmap type, an ImageRequestListener, no options or transformations, and NONE_VALUE for
     * both override sides.
     */
    private static class ImageLoadParams {
        private RequestOptions options;
        private Transformation[] transformations;
        private boolean disallowHardware;
        private PicType picType = PicType.PIC_TYPE_NORMAL;
        /**
         * Default listener; setListener(null) removes it rather than restoring it.
         */
        private RequestListener listener = new ImageRequestListener();
        private String iconUrl;
        private int overrideWidth;
        private int overrideHeight;

        public ImageLoadParams() {
            this.overrideWidth = NONE_VALUE;
            this.overrideHeight = NONE_VALUE;
        }

        RequestOptions getOptions() {
            return options;
        }

        RequestListener getListener() {
            return listener;
        }

        Transformation[] getTransformations() {
            return transformations;
        }

        String getIconUrl() {
            return iconUrl;
        }

        int getOverrideWidth() {
            return overrideWidth;
        }

        boolean isDisallowHardware() {
            return this.disallowHardware;
        }

        void setOverrideWidth(int width) {
            this.overrideWidth = width;
        }

        PicType getPicType() {
            return picType;
        }

        void setOptions(RequestOptions options) {
            this.options = options;
        }

        int getOverrideHeight() {
            return overrideHeight;
        }

        void setOverrideHeight(int height) {
            this.overrideHeight = height;
        }

        void setPicType(PicType type) {
            this.picType = type;
        }

        void setTransformations(Transformation[] transformations) {
            this.transformations = transformations;
        }

        void setListener(RequestListener listener) {
            this.listener = listener;
        }

        void setDisallowHardware(boolean disallow) {
            this.disallowHardware = disallow;
        }

        void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * Bitmap target for callback loads. With a view, it shows and reports the bitmap only while
     * the view's id-keyed tag equals the url; without a view, it passes every bitmap straight to
     * the callback.
     */
    private static class ImageTarget extends SimpleTarget<Bitmap> {
        private ImageView imageView;
        private BitmapCallback callback;
        private String tag;
        private boolean clearOnFail = false;

        public ImageTarget(ImageView imageView, BitmapCallback callback, String tag) {
            this.callback = callback;
            this.imageView = imageView;
            this.tag = tag;
        }

        /**
         * Variant with no url tag; when clearOnFail is set and a view is present, a failed load
         * also clears this target from that view.
         */
        public ImageTarget(ImageView imageView, BitmapCallback callback, boolean clearOnFail) {
            this.callback = callback;
            this.imageView = imageView;
            this.clearOnFail = clearOnFail;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable error) {
            super.onLoadFailed(error);
            if (this.clearOnFail) {
                HiAppLogger.debug2(TAG, "clear current image load task.");
                if (this.imageView != null) {
                    Glide.with(imageView).clear(this);
                }
            }
            if (this.callback != null) {
                this.callback.onBitmapLoaded(null);
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (placeholder != null) {
                this.imageView.setImageDrawable(placeholder);
            }
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (this.imageView != null) {
                // Only show the bitmap if the view still expects this url.
                Object tag = this.imageView.getTag(this.imageView.getId());
                // A null tag on either side counts as a mismatch, so the bitmap is neither shown
                // nor reported.
                if (tag != null && this.tag != null && this.tag.equals(tag.toString())) {
                    this.imageView.setImageBitmap(resource);
                    if (this.callback != null) {
                        this.callback.onBitmapLoaded(resource);
                    }
                }
            } else {
                if (this.callback != null) {
                    this.callback.onBitmapLoaded(resource);
                }
            }
        }
    }

    /**
     * Falls back to the icon of the locally installed package when the url load fails.
     */
    private static class PackageIconListener implements RequestListener {
        private final ImageView view;
        private final String packageName;

        public PackageIconListener(final ImageView view, String pkg) {
            this.view = view;
            this.packageName = pkg;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException error, Object model, Target target, boolean isFirstResource) {
            if (packageName != null) {
                LocalAppIconLoader.getInstance().loadIcon(view, packageName);
            } else {
                if (error != null) {
                    HiAppLogger.debug2(TAG, "ImageRequest onException: " + error.toString() + " , model : " + model);
                } else {
                    HiAppLogger.debug2(TAG, "ImageRequest onException! model : " + model);
                }
                ExceptionReport.reportException(error, model);
            }
            return true;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }
}
