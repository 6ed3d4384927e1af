/*
 * Loads the activity's imagePath as a Bitmap with Glide and the activity's imageOptions, then
 * hands it to an ImageTarget that carries this task's share type, params and scene.
 */
package com.huawei.fastapp.api.service.share;

import com.bumptech.glide.Glide;

class ImageLoadTask implements Runnable {
    final WEIXINShareActivity activity;

    final int shareType;

    final ShareParams params;

    final String scene;

    ImageLoadTask(WEIXINShareActivity activity, int shareType, ShareParams params, String scene) {
        this.activity = activity;
        this.shareType = shareType;
        this.params = params;
        this.scene = scene;
    }

    @Override
    public void run() {
        Glide.with(activity).asBitmap().load(activity.imagePath).apply(activity.imageOptions).into(new ImageTarget(this));
    }
}
