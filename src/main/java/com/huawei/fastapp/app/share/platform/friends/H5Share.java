package com.huawei.fastapp.app.share.platform.friends;

import android.app.Activity;
import android.graphics.Bitmap;

import com.huawei.fastapp.HuaweiFriendsShareHandler;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.share.platform.SharePlatformUtils;

/**
 * Shares an app to Huawei friends (with its logo and share picture), through the Huawei friends
 * share handler.
 */
public class H5Share {
    private final HuaweiFriendsShareHandler handler;

    public H5Share(Activity activity) {
        handler = new HuaweiFriendsShareHandler(activity);
    }

    public void share(Activity activity, Bitmap logo, Bitmap shareBitmap, RpkInfo rpkInfo, boolean isH5App,
        String detailUrl) {
        handler.shareInternal(activity, logo, shareBitmap, SharePlatformUtils.toResponse(rpkInfo), isH5App,
            detailUrl);
    }

    public void onDestroy() {
        handler.onDestroy();
    }
}
