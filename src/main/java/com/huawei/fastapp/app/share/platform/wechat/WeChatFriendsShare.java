package com.huawei.fastapp.app.share.platform.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.fastapp.WeChatFriendsShareHandler;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.share.platform.SharePlatformUtils;

/**
 * Shares an app to a WeChat chat, through the WeChat share handler.
 */
public class WeChatFriendsShare {
    private final WeChatFriendsShareHandler handler;

    public WeChatFriendsShare(Activity activity) {
        this(new WeChatFriendsShareHandler(activity));
    }

    protected WeChatFriendsShare(WeChatFriendsShareHandler handler) {
        this.handler = handler;
    }

    public boolean isInstalled(Context context) {
        return handler.isInstalled(context);
    }

    /**
     * An H5 app is shared with its detail page as the link.
     */
    public void share(Activity activity, Bitmap icon, RpkInfo rpkInfo, boolean isH5App, String detailUrl) {
        handler.shareWithUrl(activity, icon, SharePlatformUtils.toResponse(rpkInfo), isH5App, detailUrl);
    }

    public void onDestroy() {
        handler.onDestroy();
    }
}
