/*
 * Shows one scene as a fast app entry rather than a card. setSceneInfo applies the shared scene
 * view setup, sets the corner logo and provider text, removes any old click handler and asks
 * RpkInfoPool for the package's details; FastAppLoadCallback then fills the child views below and
 * attaches a new click handler.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.RpkInfoPool;
import com.huawei.fastapp.app.management.bean.SceneInfo;

public class SceneFastAppView extends SceneView {
    private static final String TAG = "SceneFastAppView";

    /**
     * Child views are package-private so FastAppLoadCallback can write to them directly.
     */
    TextView tagView;

    RelativeLayout contentView;

    ImageView iconView;

    TextView nameView;

    TextView sentenceView;

    TextView addressView;

    public SceneFastAppView(Context context) {
        this(context, null);
    }

    public SceneFastAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneFastAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = findViewById(R.id.rlFastAppContent);
        iconView = findViewById(R.id.ivFastAppIcon);
        nameView = findViewById(R.id.tvFastAppName);
        sentenceView = findViewById(R.id.tvOneSentence);
        addressView = findViewById(R.id.tvAddress);
        tagView = findViewById(R.id.tvTag);
        contentView.setVisibility(View.VISIBLE);
    }

    private void loadFastAppInfo(@NonNull SceneInfo info) {
        RpkInfoPool.getInstance().getRpkInfo(getContext(), info.getSpPackageName(),
            new FastAppLoadCallback(this, info));
    }

    @Override
    public void setSceneInfo(SceneInfo info) {
        super.setSceneInfo(info);
        logoView.setImageResource(R.drawable.img_corner);
        providerNameView.setText(getResources().getString(com.huawei.fastapp.R.string.fast_app_v2));
        // Clicks stay disabled until a successful response attaches ServiceLinkClickListener, so a
        // handler from the previous scene cannot fire.
        contentView.setOnClickListener(null);
        // info must not be null here, since loadFastAppInfo reads its package name.
        loadFastAppInfo(info);
    }
}
