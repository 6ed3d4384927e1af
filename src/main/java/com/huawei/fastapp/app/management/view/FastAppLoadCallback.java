/*
 * Fills a SceneFastAppView with the fast app details returned for its package (name, one-line
 * sentence, icon, tag and address), then attaches the click handler and shows the content. A
 * missing or unsuccessful response yields display error 6 instead, and a result arriving after the
 * activity is destroyed is dropped.
 */
package com.huawei.fastapp.app.management.view;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;

import com.huawei.fastapp.AsyncValueCallback;
import com.huawei.fastapp.RoundCornerTransform;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.ContextUtils;

class FastAppLoadCallback implements AsyncValueCallback<ShareInfoResponse> {

    final SceneFastAppView sceneFastAppView;

    final SceneInfo info;

    FastAppLoadCallback(SceneFastAppView sceneFastAppView, SceneInfo info) {
        this.sceneFastAppView = sceneFastAppView;
        this.info = info;
    }

    @Override
    public void onValue(ShareInfoResponse res) {
        if (ContextUtils.isActivityDestroyed(sceneFastAppView.getContext())) {
            return;
        }
        if (res == null || !res.isSuccess()) {
            sceneFastAppView.reportDisplayError(6, info);
        } else {
            sceneFastAppView.nameView.setText(res.getAppName());
            sceneFastAppView.sentenceView.setText(res.getOneSentence());
            if (!TextUtils.isEmpty(res.getIconUrl())) {
                Glide.with(sceneFastAppView.getContext())
                    .load(res.getIconUrl())
                    .transform(new RoundCornerTransform())
                    .into(sceneFastAppView.iconView);
            } else {
                // Clearing the drawable keeps an icon from an earlier scene from staying on screen
                // when this response has no icon URL.
                sceneFastAppView.iconView.setImageDrawable(null);
            }
            if (TextUtils.isEmpty(res.getTagName())) {
                // INVISIBLE rather than GONE keeps the tag's layout space.
                sceneFastAppView.tagView.setVisibility(View.INVISIBLE);
            } else {
                sceneFastAppView.tagView.setVisibility(View.VISIBLE);
                sceneFastAppView.tagView.setText(res.getTagName());
            }
            // The address comes from the scene description, not from the response; a null result
            // shows as empty text.
            String displayLink = SceneUtils.getAddress(info.getDescription());
            sceneFastAppView.addressView.setText(displayLink == null ? "" : displayLink);
            // The click handler is only attached on success; SceneFastAppView.setSceneInfo removes
            // any earlier one before loading.
            sceneFastAppView.contentView.setOnClickListener(new ServiceLinkClickListener(this, res));
            sceneFastAppView.showContent(false, false);
            sceneFastAppView.notifyRecommendRender(info);
        }
    }
}
