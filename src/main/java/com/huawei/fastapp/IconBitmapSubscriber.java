/*
 * Handles the result of a network icon fetch for one list row. A usable bitmap is rounded, stored
 * on the RpkInfo as a Base64 processed icon and registered with AppManager. The row is then
 * rebound on the main thread through IconRefreshRunnable. A failed fetch may use a bundled H5 icon
 * instead and, when retry is set, asks the adapter for one more fetch.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Receives a fetched app icon, stores its processed form and refreshes the bound item.
 */
class IconBitmapSubscriber extends BaseBitmapDataSubscriber {
    final RpkInfo appInfo;
    final MyAppsAdapter adapter;
    final int position;
    /**
     * When true, a failed fetch starts one more fetch with retry false, so each row gets at most
     * one extra attempt.
     */
    final boolean retry;

    IconBitmapSubscriber(MyAppsAdapter adapter, RpkInfo appInfo, int position,
        boolean retry) {
        this.adapter = adapter;
        this.appInfo = appInfo;
        this.position = position;
        this.retry = retry;
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        if (appInfo.getDetailType() == AppInfoParams.OpenType.H5APP.getCode()) {
            onNewResultImpl(BitmapFactory
                .decodeResource(adapter.getContext().getResources(), R.drawable.ic_h5app));
        }

        if (retry) {
            adapter.loadIcon(appInfo, position, false);
            FastLogUtils.d("ContextMenuRecyclerAdapter", "bean.getIconProcessString() load from network retry"
                + appInfo.getPackageName());
        }
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        FastLogUtils.d("ContextMenuRecyclerAdapter", "bean.getIconProcessString() is null use load from network "
            + appInfo.getPackageName());
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bitmap is turned into Base64 so the rounding helper can decode it, and the
            // rounded result is encoded again to give the processed string.
            Bitmap result =
                IconBitmapUtils.decodeRoundedIconStyled(adapter.context, IconBitmapUtils.bitmapToBase64(adapter.context, bitmap), 101);
            String iconProcess = IconBitmapUtils.bitmapToBase64(adapter.context, result);
            // Once this is set, the next bind of the row sees a non-empty processed icon and loads
            // through AppManager instead of the network.
            appInfo.setAppIconProcess(iconProcess);
            if (appInfo.getRpkType() == 3) {
                AppManager.getInstance()
                    .addAppWithFlag(adapter.context, appInfo.getPackageName(), iconProcess, false);
            } else {
                AppManager.getInstance()
                    .addAppWithFlag(adapter.context, appInfo.getPackageName(), iconProcess, false);
            }
            ThreadHelper.runOnMainThread(new IconRefreshRunnable(this));
        }
    }


}
