/*
 * Posted one second after AppNameLoader starts, this sets the generic open_other_app label if the
 * name lookup has not finished yet. It also sets the shared flag, so a later AppLabelTask leaves
 * the label alone.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;

class DefaultLabelTask implements Runnable {
    final AppNameLoader loader;
    final boolean[] done;

    DefaultLabelTask(AppNameLoader loader, boolean[] done) {
        this.loader = loader;
        this.done = done;
    }

    public void run() {
        if (done[0]) {
            return;
        }
        done[0] = true;
        // 防止异步慢了，显示默认值 open other app
        if (null != loader.view) {
            FastLogUtils.iF("JumpToOtherAppUtils", "quick app open  other app");
            loader.view.setText(loader.context.getString(R.string.open_other_app));
        }
    }
}
