/*
 * Sends an app's name and link, plus an optional compressed picture, to Weibo by handing them to
 * WBShareActivity.startShare; isInstalled checks for the Weibo package beforehand.
 */
package com.huawei.fastapp.app.share.platform.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.fastapp.app.share.ShareUtils;
import com.huawei.fastapp.app.share.WBShareActivity;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.share.platform.SharePlatformUtils;
import com.huawei.fastapp.app.util.AppUtils;

/**
 * Shares an app to Weibo: its name and link with its picture, through WBShareActivity.
 */
public class WeiboShare {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * Byte limit passed to ShareUtils.compressBitmap: 32 * 1024 = 32768 bytes.
     */
    private static final int MAX_IMAGE_SIZE = 32 * 1024;

    /**
     * Takes the activity but keeps nothing, so each share stands alone.
     */
    public WeiboShare(Activity activity) {
    }

    /**
     * A null context gives false without any package lookup.
     */
    public boolean isInstalled(Context context) {
        return context != null && AppUtils.isPackageInstalled(context, WEIBO_PACKAGE);
    }

    public void share(Activity activity, Bitmap bitmap, RpkInfo rpkInfo, boolean isH5App, String detailUrl) {
        // A null bitmap skips compression, and the text is shared with a null image.
        byte[] image = bitmap == null ? null : ShareUtils.compressBitmap(bitmap, MAX_IMAGE_SIZE, true);
        WBShareActivity.startShare(activity, SharePlatformUtils.shareText(rpkInfo, isH5App, detailUrl), image);
    }

    public void onDestroy() {
        // Nothing is held between shares.
    }
}
