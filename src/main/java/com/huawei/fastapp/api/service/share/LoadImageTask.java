/*
 * Loads the share image with Glide on the thread that runs this task and hands the task, with the
 * Weibo message parts it carries, to the bitmap target that receives the result; the path and
 * options are read from the activity only when run() executes.
 */
package com.huawei.fastapp.api.service.share;

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

class LoadImageTask implements Runnable{
    final WEIBOShareActivity activity;
    /**
     * For a network image the activity passes a fresh ImageObject with no image data set, so the
     * loaded bitmap is what fills it.
     */
    final ImageObject imageObject;
    final WeiboMultiMessage message;
    final TextObject textObject;

    LoadImageTask(WEIBOShareActivity  wbShare, ImageObject imageObject, WeiboMultiMessage message, TextObject textObject){
        this.activity = wbShare;
        this.imageObject = imageObject;
        this.message = message;
        this.textObject = textObject;
    }

    @Override
    public void run() {
            Glide.with(activity)
                    .asBitmap()
                    .load(activity.shareImageTransformPath)
                    .apply(activity.glideOptions)
                    .into(new WeiboImageTarget(this));
    }


}
