package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.search.content.adapter.AppResultViewHolder;
import com.huawei.fastapp.app.search.content.model.ContentSearchAppData;

import java.util.List;

/**
 * Binds an AppCard (an app and the ability it offers) of the content search list to the layout's views, and opens
 * its link on a tap, as the other search screen's AppResultViewHolder does.
 */
public class AppViewHolder extends SearchViewHolder {
    private final AppResultViewHolder appItem;

    public AppViewHolder(@NonNull View itemView) {
        super(itemView);
        appItem = new AppResultViewHolder(itemView);
    }

    /**
     * Entries that are not an AppCard leave the view as it was.
     */
    @Override
    public void bind(@NonNull List<ContentSearchBaseData> listData, int position) {
        ContentSearchBaseData data = listData.get(position);
        if (!(data instanceof AppCard)) {
            return;
        }
        AppCard app = (AppCard) data;
        appItem.bind(ContentSearchAppData.newBuilder().withAppName(app.getAppName()).withAppIcon(app.getAppIcon())
                .withAbilityName(app.getAbilityName()).withAbilityBrief(app.getAbilityBrief())
                .withAbilityDescription(app.getAbilityDescription()).withAbilityImageUrl(app.getAbilityImageUrl())
                .withCardTemplateUrl(app.getCardTemplateUrl()).build(), position);
    }

    /**
     * Nothing to clear: bind sets every view again.
     */
    @Override
    public void clear() {
    }

    @Override
    public void release() {
    }

}
