/*
 * Runs on a background thread to look up the display name of the app a URI points to, and posts
 * label updates to the main handler. It first posts DefaultLabelTask with a one-second delay, then
 * queries the adapter, and posts AppLabelTask when the name is not empty. Both tasks share a
 * one-element done array, so whichever runs first on the main thread sets the label and the other
 * does nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.core.FastAppRegistry;

class AppNameLoader implements Runnable {
    final TextView view;
    final Context context;
    final JumpToOtherAppUtils jumpUtils;
    final Handler handler;
    final Uri uri;

    AppNameLoader(JumpToOtherAppUtils jumpUtils, Handler handler, TextView view, Context context, Uri uri) {
        this.jumpUtils = jumpUtils;
        this.handler = handler;
        this.view = view;
        this.context = context;
        this.uri = uri;
    }

    public void run() {
        final boolean[] done = new boolean[]{false};
        handler.postDelayed(new DefaultLabelTask(this, done), 1000);
        // A null URI returns here, and the delayed fallback label already posted still shows.
        if (uri == null) {
            return;
        }
        CommonAdapterApi fastAppApi = FastAppRegistry.getInstance().getAdapterFactory();

        String hostFromUri = jumpUtils.getHostFromUri(uri);
        final String appLabel = fastAppApi.queryAppName(context, hostFromUri);
        if (TextUtils.isEmpty(appLabel)) {
            return;
        }
        handler.post(new AppLabelTask(this, done, appLabel));
    }
}
