package com.huawei.fastapp.app.share.platform.wechat;

import android.app.Activity;

import com.huawei.fastapp.ShareToWeChatMomentsHandler;

/**
 * Shares an app to the WeChat moments timeline.
 */
public class WeChatMomentsShare extends WeChatFriendsShare {
    public WeChatMomentsShare(Activity activity) {
        super(new ShareToWeChatMomentsHandler(activity));
    }
}
