/*
 * Binds one app entry of the content search result list into its row views. The generic bind picks
 * the entry at the given position, and only app data goes on to the typed bind. The typed bind
 * fills the icon, names, description and image and wires a click that opens the entry through
 * ContentSearchHelper. It then sets the divider by position and notifies the inherited state
 * listener. The constructor looks up every child view once and applies safe-area padding to the
 * container, so bind can run many times on a recycled row.
 */
package com.huawei.fastapp.app.search.content.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.search.content.model.ContentSearchAppData;
import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchHelper;

import java.util.List;

/**
 * App item of the result view.
 */
public class AppResultViewHolder extends ContentSearchViewHolder {

    /**
     * 应用结果展示布局
     */
    private LinearLayout llContainer;
    /**
     * 分隔符
     */
    private ImageView divider;
    /**
     * Icon
     */
    private SimpleDraweeView rpkIcon;
    private TextView rpkName;
    private TextView appName;
    private TextView appBrief;
    private SimpleDraweeView appIcon;

    public AppResultViewHolder(@NonNull View itemView) {
        super(itemView);
        llContainer = itemView.findViewById(R.id.llContentSearchApp);
        divider = itemView.findViewById(R.id.ivContentSearchDivider);
        rpkIcon = itemView.findViewById(R.id.ivContentSearchRpkIcon);
        rpkName = itemView.findViewById(R.id.tvContentSearchRpkName);
        appName = itemView.findViewById(R.id.tvContentSearchAppName);
        appBrief = itemView.findViewById(R.id.tvContentSearchAppBrief);
        appIcon = itemView.findViewById(R.id.ivContentSearchAppIcon);

        // 设置屏幕安全边距
        ScreenUiHelper.setViewLayoutPadding(llContainer);
    }

    @Override
    public void bind(@NonNull List<ContentSearchBaseData> results, int position) {
        // results.get throws when position lies outside the list; entries of any other data type
        // return here and leave the row showing whatever it held before.
        ContentSearchBaseData baseData = results.get(position);
        if (!(baseData instanceof ContentSearchAppData)) {
            return;
        }
        bind((ContentSearchAppData) baseData, position);
    }

    /**
     * Shows one app item; com.huawei.fastapp.AppViewHolder shows the other search screen's app items here.
     */
    public void bind(@NonNull ContentSearchAppData data, int position) {
        // The top icon is hidden with GONE when there is no icon URL, so a recycled row never
        // keeps an image from an earlier entry; the text fields and lower image below are
        // overwritten every time.
        if (TextUtils.isEmpty(data.getAppIcon())) {
            rpkIcon.setVisibility(View.GONE);
        } else {
            rpkIcon.setVisibility(View.VISIBLE);
            rpkIcon.setImageURI(data.getAppIcon());
        }

        rpkName.setText(data.getAppName());
        appName.setText(data.getAbilityName());
        appBrief.setText(data.getAbilityDescription());
        appIcon.setImageURI(data.getAbilityImageUrl());

        llContainer.setClickable(true);
        // The listener is replaced on each bind and captures the current data, so a recycled row
        // opens the entry bound last.
        llContainer.setOnClickListener((v) -> ContentSearchHelper.openDeepLink(v.getContext(), data));
        // Only position 1 hides the divider; every other position, including 0, shows it.
        if (position != 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // listener is assigned through setListener and may be null; when it is set, it hears about
        // each bind with the bound data and position.
        if (listener != null) {
            listener.onStateChanged(data, position);
        }
    }

    @Override
    public void onAttached() {
        // nothing
    }

    @Override
    public void onDetached() {
        // nothing
    }
}
