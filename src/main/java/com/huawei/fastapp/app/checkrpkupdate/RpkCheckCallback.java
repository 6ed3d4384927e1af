/*
 * Implements RpkUpdateChecker.RpkUpdateResult by forwarding each MediaResource, with the context
 * captured at construction, to RpkUpdateChecker.handleMediaResult.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;

import com.huawei.fastapp.MediaResource;

final class RpkCheckCallback implements RpkUpdateChecker.RpkUpdateResult {
    final Context context;

    RpkCheckCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(MediaResource mediaResource) {
        RpkUpdateChecker.handleMediaResult(mediaResource, context);
    }
}
