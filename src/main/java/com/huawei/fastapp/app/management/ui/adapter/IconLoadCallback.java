/*
 * Handles the result of an icon fetch for one my-app entry. A bitmap is processed, stored on the
 * MyAppInfo as encoded iconData and persisted through MyAppManager, then the adapter row at the
 * captured position is refreshed on the UI thread. On failure, H5 apps get the bundled H5 icon,
 * and when retry is set one more fetch starts with retry cleared.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.location.request.SearchAppItem;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;

class IconLoadCallback extends BaseBitmapDataSubscriber {
    /**
     * Adapter position captured when the load started; IconRefreshTask refreshes this index.
     */
    final int position;

    /**
     * True only for the first attempt of a type 3 app; the retry passes false, so at most one
     * retry follows.
     */
    final boolean retry;

    final ContextMenuAdapter adapter;

    final MyAppInfo myAppInfo;

    IconLoadCallback(ContextMenuAdapter adapter, MyAppInfo myAppInfo, int position, boolean retry) {
        this.adapter = adapter;
        this.myAppInfo = myAppInfo;
        this.position = position;
        this.retry = retry;
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        // H5 apps fall back to the bundled drawable, which goes through the same encode and
        // persist path as a fetched bitmap.
        if (myAppInfo.getDetailType() == SearchAppItem.LaunchType.H5APP.getValue()) {
            onNewResultImpl(BitmapFactory.decodeResource(adapter.getContext().getResources(), R.drawable.ic_h5app));
        }
        if (retry) {
            adapter.loadIcon(myAppInfo, position, false);
            FastAppLog.debug("ContextMenuRecyclerAdapter",
                    "bean.getIconProcessString() load from network retry" + myAppInfo.getPackageName());
        }
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        FastAppLog.debug("ContextMenuRecyclerAdapter",
                "bean.getIconProcessString() is null use load from network " + myAppInfo.getPackageName());
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap bt = BitmapUtils.processBitmap(adapter.getContext(), BitmapUtils
                    .encodeBitmap(adapter.getContext(), bitmap));
            String returnString = BitmapUtils.encodeBitmap(adapter.getContext(), bt);
            // Setting iconData makes the next bind take the iconData branch instead of fetching
            // the URL again.
            myAppInfo.setIconData(returnString);
            if (myAppInfo.getType() == 3) {
                MyAppManager.getInstance().addAppToMy(adapter.getContext(), myAppInfo.getPackageName(),
                        returnString, false);
            } else {
                MyAppManager.getInstance().addAppByInfo(adapter.getContext(), myAppInfo.getPackageName(), returnString);
            }
            // The row refresh is posted to the UI thread through UiThreadHelper.
            UiThreadHelper.post((new IconRefreshTask(this)));
        }
    }
}
