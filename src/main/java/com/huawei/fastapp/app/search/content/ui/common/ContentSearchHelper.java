package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AppCard;
import com.huawei.fastapp.app.search.content.model.ContentSearchAppData;
import com.huawei.fastapp.app.search.content.model.ContentSearchCardData;

/**
 * Entry points of the search result list: render a card item, open an app item. The list's items
 * are handed to ContentSearchCardUtils in the card form it renders.
 */
public final class ContentSearchHelper {
    private ContentSearchHelper() {
    }

    /**
     * Renders the card item into the view, from the cached template or after downloading it.
     */
    public static void loadCard(@NonNull ContentSearchCardView cardView, @NonNull ContentSearchCardData card,
        @NonNull ContentSearchCardView.RenderCallback callback) {
        com.huawei.fastapp.ContentSearchCardData cardData = com.huawei.fastapp.ContentSearchCardData.newBuilder()
            .setTemplateUrl(card.getTemplateUrl())
            .setTemplateIntegritySign(card.getTemplateIntegritySign())
            .setAppPkgName(card.getAppPkgName())
            .setAppName(card.getAppName())
            .setParams(card.getParams())
            .setType(card.getType())
            .setDetailId(card.getCardDetailId())
            .build();
        ContentSearchCardUtils.loadCard(cardView, cardData, callback);
    }

    /**
     * Opens the app item's card template url through the deep link activity.
     */
    public static void openDeepLink(@NonNull Context context, @NonNull ContentSearchAppData data) {
        AppCard card = new AppCard();
        card.setCardTemplateUrl(data.getCardTemplateUrl());
        ContentSearchCardUtils.startDeepLinkActivity(context, card);
    }
}
