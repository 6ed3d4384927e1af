package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;

/**
 * The app's ServiceStub, registered under ServiceStub.TAG by AppInitializer. The store's search
 * button opens the app's search screen and logout has nothing left to clear here; the other
 * members have no caller in the app and do nothing.
 */
public class AppServiceStub implements ServiceStub {
    @Override
    public String getServiceName() {
        return TAG;
    }

    @Override
    public void openCardWithArgs(Context context, String pkgName, boolean paddingTop, boolean paddingBottom,
        KeywordInfo info, String cardName, String jsonParams) {
    }

    @Override
    public void setServiceTag(String packageName) {
    }

    @Override
    public void setPrivacyFlag(Context context, boolean flag) {
    }

    @Override
    public void openAppCenter(Context context) {
    }

    @Override
    public void startApp(Context context, String appId) {
    }

    @Override
    public void openSearchPage(Context context) {
        context.startActivity(new Intent(context, SearchFastAppActivity.class));
    }

    @Override
    public void openSearch(Context context, String traceId, String searchSchema, String searchRecommendUri,
        View view) {
        openSearchPage(context);
    }

    @Override
    public void openDetailPage(Context context, String pkgName) {
    }

    @Override
    public void reportCardEvent(Context context, String cardId, String cardName, String event, String message) {
    }

    @Override
    public void openHomePage(Context context) {
    }

    @Override
    public void showKeywordCard(Context context, String keyword, boolean paddingTop, boolean paddingBottom,
        KeywordInfo info) {
    }

    @Override
    public void showCard(LinearLayout ll, String keyword, boolean paddingTop, boolean paddingBottom,
        KeywordInfo info) {
    }

    @Override
    public void showCardWithArgs(LinearLayout ll, String keyword, boolean paddingTop, boolean paddingBottom,
        KeywordInfo info, String cardName, String jsonParams) {
    }

    @Override
    public void shareCard(Context context, String cardId, String packageName, String cardName, View view) {
    }

    @Override
    public void openUrl(Context context, String url, String params) {
    }

    @Override
    public void openCard(Context context, String appId, String cardId, String params) {
    }

    @Override
    public void openSettingsPage(Context context, boolean needToExit, String params, boolean flag) {
    }

    // LogoutHelper has cleared the session, its cache and the cookies before this call, and the
    // app keeps no other signed-in state.
    @Override
    public void onLogout(Context context) {
    }
}
