package com.huawei.fastapp.app.share.platform.more;

import android.app.Activity;

import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.share.platform.SharePlatformUtils;

/**
 * The "more" share of the share dialog: the app's name and link through the system share sheet.
 */
public class HuaweiFriendsShare {
    public void share(Activity activity, RpkInfo rpkInfo, boolean isH5App, String detailUrl) {
        SharePlatformUtils.sendText(activity, SharePlatformUtils.shareText(rpkInfo, isH5App, detailUrl), null);
    }

    public void onDestroy() {
        // Nothing is held between shares.
    }
}
