/*
 * Loads a cover image with Glide and passes the bitmap to CoverTarget, which finishes the
 * notification. NotifyManager posts one instance to a main-looper Handler per cover, and the
 * fields carry everything CoverTarget needs to post the notification afterwards.
 */
package com.huawei.fastapp.api.module.service;

import android.content.Context;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

class CoverLoader implements Runnable {
    final Context context;

    final String cover;

    final float size;

    final RemoteViews views;

    final boolean playing;

    final String trackId;

    final NotifyManager notifyManager;

    CoverLoader(NotifyManager notifyManager, Context context, String cover, float size, RemoteViews views,
        boolean playing, String trackId) {
        this.notifyManager = notifyManager;
        this.context = context;
        this.cover = cover;
        this.size = size;
        this.views = views;
        this.playing = playing;
        this.trackId = trackId;
    }

    @Override
    public void run() {
        // Decodes as a software ARGB_8888 bitmap at size by size pixels, so roundBitmap can draw
        // it onto a Canvas. For example, 120.0 becomes 120×120. RESOURCE caching stores the
        // decoded, resized image on disk.
        Glide.with(context)
                .asBitmap()
                .load(cover)
                .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override((int) size, (int) size))
                .into(new CoverTarget(this));
    }
}
