package com.taobao.weex.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Locale;

/**
 * 加载图片task
 */
class LoadImageTask implements Runnable {

    final GlideImageAdapter adapter;
    final ImageView view;
    final String url;
    final WXImageStrategy strategy;

    LoadImageTask(GlideImageAdapter adapter, ImageView view, String url, WXImageStrategy strategy) {
        this.adapter = adapter;
        this.view = view;
        this.url = url;
        this.strategy = strategy;
    }

    @Override
    public void run() {
        ImageView v = view;
        // A view without layout params is skipped silently, with no listener call.
        if(v == null || v.getLayoutParams() == null) {
            return;
        }
        if(TextUtils.isEmpty(url)) {
            v.setImageBitmap(null);
            return;
        }
        if(strategy == null) {
            return;
        }
        // This trimmed local shadows the field; the listener at the end still gets the untrimmed
        // this.url.
        String url = this.url.trim();

        // Negative sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), or zero, skip loading
        // without any callback.
        if (v.getLayoutParams().width <= 0 || v.getLayoutParams().height <= 0) {
            return;
        }

        // 加载占位符
        if (!TextUtils.isEmpty(strategy.placeHolder) && (strategy.placeHolder.toLowerCase(Locale.getDefault()).trim().startsWith("file://") || strategy.placeHolder.toLowerCase(Locale.getDefault()).trim().startsWith("https://"))) {
            // Flag starts false so PlaceholderTarget applies the placeholder unless ImageTarget
            // has already set it true.
            adapter.setPlaceHolderFlag(v, strategy.placeHolder, false);
            // Each request times out after 10000 ms.
            Glide.with(WXEnvironment.getApplication())
                    .asBitmap()
                    .load(Uri.parse(strategy.placeHolder))
                    .apply(new RequestOptions().timeout(10000))
                    .into(new PlaceholderTarget(this));
        }

        // 加载正常图片
        if(url.toLowerCase(Locale.getDefault()).trim().startsWith("file://")
                || url.toLowerCase(Locale.getDefault()).trim().startsWith("https://")){

            Glide.with(WXEnvironment.getApplication())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions().timeout(10000))
                    .into(new ImageTarget(this));

        }else {
            if (strategy.getImageListener() != null) {
                strategy.getImageListener().onImageFinish(this.url, v, false, null);
            }
            WXLogUtils.w("GlideImageAdapter", "no permission");
        }
    }
}
