/*
 * Shows a row of at most five overlapping, round-cornered app icons for a comma-separated package
 * list. setIcons inflates one slot per package, and loadIcon fills each slot from a static cache
 * of ShareInfoResponse keyed by package name. On a cache miss it makes an RpkInfoRequest, whose
 * result goes into the cache shared by all instances. A failed lookup stores an entry without an
 * icon URL, so later calls hide that slot at once without asking again. setIconImage shows a slot
 * only when a URL exists and the host activity is not destroyed.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.RoundCornerTransform;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.RpkInfoRequest;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.app.bi.BiReport;
import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.HashMap;
import java.util.Map;

public class PluginAssociateAppsView extends LinearLayout {
    private static final String TAG = "PluginAssociateAppsView";

    /**
     * Shared by every instance and kept for the life of the process; created lazily by
     * getCacheRpkInfo.
     */
    private static volatile Map<String, ShareInfoResponse> rpkInfoCache;

    public PluginAssociateAppsView(Context context) {
        this(context, null);
    }

    public PluginAssociateAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginAssociateAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 4dp start padding balances the first icon's -4dp start margin, and clipping is
        // turned off so overlapping icons are drawn in full.
        setPaddingRelative(DensityUtils.dipToPx(getContext(), 4.0F), 0, 0, 0);
        setClipToPadding(false);
        setClipChildren(false);
    }

    private void loadIcon(@NonNull View view, @NonNull ImageView imageView, @NonNull String packageName) {
        ShareInfoResponse info = getCacheRpkInfo().get(packageName);
        if (info != null) {
            setIconImage(view, imageView, info.getIconUrl());
            return;
        }
        RpkInfoRequest request = RpkInfoRequest.create(getContext());
        request.requestRpkInfo(packageName, new BaseHttpRequest.RequestCallback<ShareInfoResponse>() {
            @Override
            public void onSuccess(ShareInfoResponse info) {
                // Success is cached even when the response has no icon URL, and such an entry
                // later hides the slot.
                getCacheRpkInfo().put(packageName, info);

                setIconImage(view, imageView, info.getIconUrl());
            }

            @Override
            public void onError(int resultCode, String message) {
                // An entry holding only the package name marks a failed lookup, so that package is
                // not requested again.
                ShareInfoResponse emptyInfo = new ShareInfoResponse();
                emptyInfo.setPackageName(packageName);
                getCacheRpkInfo().put(packageName, emptyInfo);
                setIconImage(view, imageView, "");

                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setSpPackageName(packageName);
                BiReport.getInstance()
                        .reportCardException(getContext(), sceneInfo, 7, "");
            }

            @Override
            public void onException(int errorCode, @Nullable Throwable t) {
                ShareInfoResponse emptyInfo = new ShareInfoResponse();
                emptyInfo.setPackageName(packageName);
                getCacheRpkInfo().put(packageName, emptyInfo);
                setIconImage(view, imageView, "");

                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setSpPackageName(packageName);
                BiReport.getInstance()
                        .reportCardException(getContext(), sceneInfo, 7, "");
            }
        });
    }

    private void setIconImage(@NonNull View view, @NonNull ImageView imageView, String iconUrl) {
        // Skips loading once the host activity is destroyed, because Glide.with rejects a
        // destroyed activity.
        if (ContextUtils.isActivityDestroyed(getContext())) {
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            RequestOptions requestOptions = new RequestOptions().transform(new RoundCornerTransform());
            Glide.with(getContext()).load(iconUrl).apply(requestOptions).into(imageView);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @NonNull
    private static Map<String, ShareInfoResponse> getCacheRpkInfo() {
        if (rpkInfoCache == null) {
            rpkInfoCache = new HashMap<>();
        }
        return rpkInfoCache;
    }

    public int getContentWidth() {
        // Assumes 18dp per slot, e.g. three icons give 54dp; slots hidden with GONE are still
        // counted.
        return getChildCount() * UiHelper.dpToPx(getContext(), 18);
    }

    public void setIcons(final String packages) {
        // Old slots are removed first, so an empty or null list leaves the row empty.
        removeAllViews();
        if (TextUtils.isEmpty(packages)) {
            return;
        }
        // split drops trailing empty entries, and empty entries in the middle are skipped below.
        String[] packageArray = packages.split(",");
        for (int i = 0; i < packageArray.length; i++) {
            final String packageName = packageArray[i];
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            // The limit counts raw positions, so empty entries use up slots: for "a,,b,c,d,e" only
            // a, b, c and d are shown.
            if (i >= 5) {
                break;
            }
            final int offset = DensityUtils.dipToPx(getContext(), 4.0F);
            final View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_plugin_associate_apps, this, false);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The negative start margin makes each icon overlap the previous one by 4dp.
            layoutParams.setMarginStart(-offset);
            view.setLayoutParams(layoutParams);
            final ImageView imageView = view.findViewById(R.id.ivIcon);

            // A cached package is filled at once; uncached ones are delayed 3ms per position, e.g.
            // the slot at index 2 waits 6ms.
            if (getCacheRpkInfo().containsKey(packageName)) {
                loadIcon(view, imageView, packageName);
            } else {
                // Stagger uncached requests by their position
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadIcon(view, imageView, packageName);
                    }
                }, i * 3L);
            }
            addView(view);
            ShareInfoResponse cacheRpkInfo = getCacheRpkInfo().get(packageName);
            // Known failures hide the slot right away, while uncached slots stay visible until
            // their lookup returns.
            if (cacheRpkInfo != null && TextUtils.isEmpty(cacheRpkInfo.getIconUrl())) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
            }
        }
    }
}
