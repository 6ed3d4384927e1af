/*
 * Fills a scene fast-app card once its app info arrives asynchronously. It returns at once if the
 * view's context is destroyed, and reports error code 6 when the info is null or invalid.
 * Otherwise it sets the name, one-sentence description, rounded icon, tag and address, then
 * attaches a click listener built from this callback and the loaded info. Last, it shows the
 * content state and notifies the recommend list that rendering finished.
 */
package com.huawei.fastapp.app.management.view;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.util.ActivityUtils;

class SceneFastAppLoadCallback implements AsyncResultCallback<RpkInfo> {
    final SceneFastAppView view;

    final SceneInfo info;

    SceneFastAppLoadCallback(SceneFastAppView view, SceneInfo info) {
        this.view = view;
        this.info = info;
    }

    @Override
    public void onResult(RpkInfo rpkInfo) {
        // Checked first so no text or Glide load targets a destroyed context; no error is reported
        // in this case.
        if (ActivityUtils.isDestroyed(view.getContext())) {
            return;
        }

        if (rpkInfo == null || !rpkInfo.isValid()) {
            view.reportErrorCode(6, info);
            return;
        }

        view.nameView.setText(rpkInfo.getAppName());
        view.descriptionView.setText(rpkInfo.getOneSentence());

        if (!TextUtils.isEmpty(rpkInfo.getIconUrl())) {
            Glide.with(view.getContext())
                .load(rpkInfo.getIconUrl())
                .apply(
                    RequestOptions.bitmapTransform(
                        new RoundedCorners(SceneFastAppView.cardRadius)))
                .into(view.iconView);
        } else {
            // With no icon URL, any drawable set earlier is cleared.
            view.iconView.setImageDrawable(null);
        }

        // 标识点
        if (TextUtils.isEmpty(rpkInfo.getTag())) {
            // INVISIBLE rather than GONE keeps the tag's space in the layout.
            view.tagView.setVisibility(View.INVISIBLE);
        } else {
            view.tagView.setVisibility(View.VISIBLE);
            view.tagView.setText(rpkInfo.getTag());
        }

        // 地点
        String address = SceneUtils.parseAddress(info.getDescription());
        // parseAddress can yield null, which is shown as an empty string.
        view.addressView.setText(address == null ? "" : address);

        view.contentLayout.setOnClickListener(
            new ServiceLinkClickListener(this, rpkInfo));

        // 显示文本
        view.showContentState(false, false);

        // 通知推荐列表渲染完毕
        view.notifyRecommendRender(info);
    }
}
