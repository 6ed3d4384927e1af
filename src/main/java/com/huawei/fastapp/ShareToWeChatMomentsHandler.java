/*
 * Share handler that reuses the friends share flow with the scene set to 1.
 */
package com.huawei.fastapp;

import android.app.Activity;

public class ShareToWeChatMomentsHandler extends WeChatFriendsShareHandler {

    private static final String TAG = "ShareToWeChatMomentsHandler";

    public static final String PACKAGE_NAME = "com.tencent.mm";

    public ShareToWeChatMomentsHandler(Activity activity) {
        super(activity);
        // Assigned after super(activity), so it replaces whatever scene the parent constructor
        // set.
        this.scene = 1;
    }

}
