/*
 * Loads images through Glide, either asynchronously into views or blocking for a Bitmap or a
 * downloaded File. asyncLoadImage copies the caller's ImageBuilder into a BuilderParam and wraps
 * the caller's request listener in ImageBiRequestListener, which reports start, success and
 * failure to ImageDldBiReporter. It then hands off to execLoad. execLoad has makeRequestBuilder
 * assemble the request (GIF decode format, placeholder, size override, then dealRequestOption for
 * transformations and cache skipping). It then targets either the ImageView directly or a
 * LoadCallback. LoadCallback and execLoad share one piece of state: the URL stored as a view tag
 * under the view's own id, which lets late results for a reused view be dropped.
 */
package com.huawei.appgallery.imageloader.impl.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.api.PicType;
import com.huawei.appgallery.imageloader.imageloader.R;
import com.huawei.appgallery.imageloader.impl.ImageRequestListener;
import com.huawei.appgallery.imageloader.impl.SecureRequestBuilders;
import com.huawei.appgallery.imageloader.impl.bean.BuilderParam;
import com.huawei.appgallery.imageloader.impl.bi.ImageDldBiReporter;
import com.huawei.fastapp.AppContextHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ImageUtils {
    /**
     * Compared case-insensitively by isEndWithGifIgnoreCase to force GIF handling.
     */
    public static final String GIF_SUFFIX = ".gif";
    private static final String TAG = "ImageUtils";
    /**
     * Upper bound in seconds for the blocking get calls in loadImage and loadImageFile.
     */
    private static final long TIMEOUT = 10;    // second

    /**
     * 加载图片，异步
     *
     * @param url 图片url
     * @param builder 构造参数
     */
    @SuppressWarnings("unchecked")
    public static void asyncLoadImage(String url, ImageBuilder builder) {
        // With no URL no request is made and nothing is reported. The view just shows the
        // placeholder, preferring the drawable over the resource id when both are set.
        if (TextUtils.isEmpty(url)) {
            ImageLoaderLog.LOG.d(TAG, "url is null");
            if (builder != null && builder.getImageView() != null) {
                ImageView imageView = builder.getImageView();
                if (builder.getPlaceHolderDrawable() != null) {
                    imageView.setImageDrawable(builder.getPlaceHolderDrawable());
                } else if (builder.getPlaceHolderResourceId() != 0) {
                    imageView.setImageResource(builder.getPlaceHolderResourceId());
                }
            }
            return;
        }

        // With a URL but no builder the image is still fetched with default options and a callback
        // that has no view or listener, so only the download reporting sees the result.
        if (builder == null) {
            ImageLoaderLog.LOG.d(TAG, "builder is null");
            ImageDldBiReporter.getInstance().onStart(url);
            SecureRequestBuilders
                    .getDefaultBuilder(null, url, false)
                    .listener(new ImageBiRequestListener(null, url))
                    .into(new LoadCallback(null, null, url, false));
            return;
        }

        // Snapshot of the builder's settings; everything after this reads only the param, not the
        // builder.
        BuilderParam param = new BuilderParam();
        // 图片宽
        param.setWidth(builder.getWidth());
        // 图片高
        param.setHeight(builder.getHeight());
        // 图片url
        param.setUrl(url);
        // 图片处理对象列表
        param.setTransformations(builder.getTransformation());
        // 图片加载完成监听者
        param.setImageLoadedListener(builder.getImageLoadedListener());
        // 是否清理图片加载任务
        param.setNeedClear(builder.isNeedClear());
        // 是否支持缓存
        param.setSupportCache(builder.isSupportCache());
        // 图片类别
        param.setPicType(builder.getPicType());
        // A ".gif" suffix in any case overrides whatever type the builder gave.
        if (isEndWithGifIgnoreCase(url)) {
            param.setPicType(PicType.PIC_TYPE_GIF);
        }
        // 是否不使用Bitmap.Config.HARDWARE
        param.setNoUseHardwareConfig(builder.isNoUseHardwareConfig());
        // 是否需要占位符，不需要时则不显示，全部由图片处理
        if (builder.isNeedPlaceHolder()) {
            // Placeholder precedence is resource id, then drawable, then the built-in right-angle
            // placeholder, so asking for a placeholder always yields one.
            BaseRequestOptions requestOptions = null;
            if (builder.getPlaceHolderResourceId() != 0) {
                requestOptions = new RequestOptions().placeholder(builder.getPlaceHolderResourceId());
            } else if (builder.getPlaceHolderDrawable() != null) {
                requestOptions = new RequestOptions().placeholder(builder.getPlaceHolderDrawable());
            } else {
                int placeholderDrawable = R.drawable.placeholder_base_right_angle;
                requestOptions = new RequestOptions().placeholder(placeholderDrawable);
            }
            // Every branch above creates a RequestOptions, so this cast always holds.
            param.setPlaceHolderOptions((RequestOptions) requestOptions);
        }
        // The wrapper is installed even when the caller gave no listener, so download reporting
        // runs for every builder-based load.
        param.setRequestListener(new ImageBiRequestListener(builder.getRequestListener(), url));

        execLoad(builder.getImageView(), param);
    }

    /**
     * The non-null transformations are combined into one, applied in array order, which creates
     * the options when none exist.
     */
    private static RequestOptions dealRequestOption(BuilderParam param, RequestOptions requestOptions) {
        // Null entries are dropped. Example: [a, null, b] becomes one MultiTransformation of a
        // then b. Returns null when there is no incoming options object, no transformation and
        // caching is allowed.
        List<Transformation> chain = new ArrayList<>();
        for (Transformation tr : param.getTransformations()) {
            if (tr == null) {
                continue;
            }

            chain.add(tr);
        }
        if (!chain.isEmpty()) {
            Transformation tr = new MultiTransformation(chain);
            if (requestOptions != null) {
                requestOptions.transform(tr);
            } else {
                requestOptions = RequestOptions.bitmapTransform(tr);
            }
        }

        if (!param.isSupportCache()) {
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
            }
            // Only the memory cache is bypassed; nothing here changes disk caching.
            requestOptions.skipMemoryCache(true);
        }

        return requestOptions;
    }

    /**
     * Start is reported only once a request builder exists. When the view is null and there is
     * neither a loaded listener nor needClear, into is never called.
     */
    private static void execLoad(ImageView view, BuilderParam param) {
        // request that image
        RequestBuilder requestBuilder = makeRequestBuilder(view, param);
        if (requestBuilder != null) {
            ImageDldBiReporter.getInstance().onStart(param.getUrl());
            if (param.getImageLoadedListener() != null || param.isNeedClear()) {
                if (view != null) {
                    // NOTE: setTag and getTag use the same id of ImageView.
                    // uses ImageView.id to be the target image Key
                    view.setTag(view.getId(), param.getUrl());
                }
                requestBuilder.into(new LoadCallback(view, param.getImageLoadedListener(), param.getUrl(),
                        param.isNeedClear()));
            } else {
                if (view != null) {
                    requestBuilder.into(view);
                }
            }
        }
    }

    /**
     * 判断是否gif图片。
     * 不区分大小写。
     *
     * @param url 图片url
     * @return true.gif后缀的图片
     */
    public static boolean isEndWithGifIgnoreCase(String url) {
        // Null is treated as not a GIF.
        if (url == null) {
            return false;
        }

        // The exact lowercase suffix is checked first. Otherwise the last four characters are
        // compared ignoring case, so "a.GIF" matches, and strings shorter than four characters
        // cannot.
        if (url.endsWith(GIF_SUFFIX)) {
            return true;
        } else if (url.length() < 4) {
            return false;
        } else {
            return url.substring(url.length() - 4).equalsIgnoreCase(GIF_SUFFIX);
        }
    }

    /**
     * 获取Bitmap，阻塞调用，建议不要放在主线程里面处理。
     *
     * @param url 图片地址
     * @return 图片返回后的bitmap
     */
    public static Bitmap loadImage(String url) {
        try {
            // Blocks for up to the timeout at original size. Interruption, load failure and
            // timeout return null. Glide throws IllegalArgumentException when get runs on the main
            // thread, which is why that case is logged only at debug level and also returns null.
            return Glide.with(AppContextHolder.getAppContext())
                    .asBitmap()
                    .load(url)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImage: " + e.toString());
            return null;
        } catch (ExecutionException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImage: " + e.toString());
            return null;
        } catch (TimeoutException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImage: " + e.toString());
            return null;
        } catch (IllegalArgumentException e) {
            ImageLoaderLog.LOG.d(TAG, "loadImage: " + e.toString());
            return null;
        }
    }

    /**
     * 使用Glide获取图片File，阻塞型调用，建议不要放在主线程里面处理。
     *
     * @param url 图片地址
     * @return 图片返回后的File
     */
    public static File loadImageFile(String url) {
        try {
            // Same blocking and null-on-failure rules as loadImage, but returns the file Glide
            // downloaded for the URL instead of a decoded bitmap.
            return Glide.with(AppContextHolder.getAppContext())
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImageFile: " + e.toString());
            return null;
        } catch (ExecutionException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImageFile: " + e.toString());
            return null;
        } catch (TimeoutException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImageFile: " + e.toString());
            return null;
        } catch (IllegalArgumentException e) {
            ImageLoaderLog.LOG.d(TAG, "loadImageFile: " + e.toString());
            return null;
        }
    }

    /**
     * Returns null when there is no param or no default builder, which makes execLoad skip the
     * load and the start report.
     */
    private static RequestBuilder makeRequestBuilder(ImageView view, BuilderParam param) {
        if (param == null) {
            return null;
        }

        RequestBuilder builder = SecureRequestBuilders.getDefaultBuilder(
                view != null ? view.getContext() : null,
                param.getUrl(),
                param.isNoUseHardwareConfig());
        if (builder == null) {
            ImageLoaderLog.LOG.d(TAG, "asynLoadImage builder is null.");
            return null;
        }

        if (param.getPicType() == PicType.PIC_TYPE_GIF) {
            // GIFs are decoded with full ARGB_8888 frames.
            builder.set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888);
        }

        RequestOptions options = null;
        if (param.getPlaceHolderOptions() != null) {
            options = param.getPlaceHolderOptions();
        }
        // The size override applies only when both dimensions are positive; for example 200 by 0
        // keeps the natural size. It is set on the placeholder options object itself when one
        // exists.
        if (param.getWidth() > 0 && param.getHeight() > 0) {
            if (options == null) {
                options = new RequestOptions();
            }
            options.override(param.getWidth(), param.getHeight());
        }

        RequestOptions requestOptions = dealRequestOption(param, options);
        if (requestOptions != null) {
            builder.apply(requestOptions);
        }
        // Attaches the reporting wrapper that asyncLoadImage set on the param.
        if (param.getRequestListener() != null) {
            return builder.listener(param.getRequestListener());
        }
        return builder;
    }

    /**
     * Custom Glide target used when the caller wants a callback or clearing. It holds the view
     * weakly so a pending request does not keep it alive; once the view is collected only the
     * listener is notified.
     */
    private static class LoadCallback extends SimpleTarget {
        private WeakReference<ImageView> mImageView;

        private OnImageLoadedListener mListener;

        private boolean mNeedClear;

        private String mUrl;

        public LoadCallback(
                ImageView imageView,
                OnImageLoadedListener listener,
                String url,
                boolean needClear) {
            mListener = listener;
            mImageView = new WeakReference<>(imageView);
            mUrl = url;
            mNeedClear = needClear;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // With needClear set, a failure also clears this target from the view's request
            // manager. Glide refuses a clear from inside the request's own callback, so it is
            // posted to the main thread.
            if (mNeedClear) {
                ImageLoaderLog.LOG.d(TAG, "clear current image load task.");
                if (mImageView != null) {
                    ImageView imageView = mImageView.get();
                    if (imageView != null) {
                        new Handler(Looper.getMainLooper()).post(() -> Glide.with(imageView).clear(LoadCallback.this));
                    }
                }
            }
            // On failure the listener receives null instead of a resource.
            if (mListener != null) {
                mListener.onImageLoaded(null);
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholderDrawable) {
            // A null placeholder leaves the view's current image in place.
            if (placeholderDrawable == null) {
                return;
            }
            if (mImageView != null) {
                ImageView imageView = mImageView.get();
                if (imageView != null) {
                    imageView.setImageDrawable(placeholderDrawable);
                }
            }
        }

        @Override
        public void onResourceReady(
                @NonNull Object resource,
                @Nullable Transition transition) {
            if (mImageView != null) {
                ImageView imageView = mImageView.get();
                if (imageView != null) {
                    // NOTE: setTag and getTag use the same id of ImageView.
                    // uses ImageView.id to be the target image Key
                    Object obj = imageView.getTag(imageView.getId());
                    // A missing tag or a tag naming another URL means the view has been rebound,
                    // so the image is not shown; the listener below is still called.
                    if (obj == null || mUrl == null || !mUrl.equals(obj.toString())) {
                        ImageLoaderLog.LOG.e(TAG, "getTag == null");
                    } else {
                        // Only Bitmap, BitmapDrawable and GifDrawable results are shown; other
                        // resource types reach just the listener.
                        if (resource instanceof Bitmap) {
                            imageView.setImageBitmap((Bitmap) resource);
                        }
                        if (resource instanceof BitmapDrawable) {
                            imageView.setImageBitmap(((BitmapDrawable) resource).getBitmap());
                        }
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // refresh GifDrawable
                            gifDrawable.start();
                            // The GIF is started before being set so it animates as soon as it is
                            // displayed.
                            imageView.setImageDrawable(gifDrawable);
                        }
                    }
                }
            }
            // Called on every successful load, whether or not the view was updated.
            if (mListener != null) {
                mListener.onImageLoaded(resource);
            }
        }
    }

    /**
     * image download request listener
     */
    private static class ImageBiRequestListener extends ImageRequestListener {
        private RequestListener imageRequestListener;
        private String url;

        ImageBiRequestListener(RequestListener requestListener, String url) {
            this.imageRequestListener = requestListener;
            this.url = url;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            if (imageRequestListener != null) {
                // The caller's return value is discarded, so it cannot stop the target from
                // receiving the failure.
                imageRequestListener.onLoadFailed(e, model, target, isFirstResource);
            }
            ImageDldBiReporter.getInstance().onError(url);
            return super.onLoadFailed(e, model, target, isFirstResource);
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target,
                                       DataSource dataSource, boolean isFirstResource) {
            if (imageRequestListener != null) {
                imageRequestListener
                        .onResourceReady(resource, model, target, dataSource, isFirstResource);
            }
            // Success is reported after the caller's listener has run, using the URL captured when
            // the request was made.
            ImageDldBiReporter.getInstance().onSuccess(url);
            return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
        }
    }
}
