/*
 * Receives the calls that H5GameJsBridge takes from web page JavaScript; most methods get the raw
 * argument string unchanged, and several bridge method names differ from these.
 */
package com.huawei.fastapp.api.component.game.jsbridge;

public interface GameJsApi {

    void checkInstalled();


    void onProductPay(String args);

    void onSandboxCheck(String args);

    void onGameLoginWithReal(String args);

    void onObtainProductInfo(String args);

    /**
     * May receive null from the bridge's no-argument overload, unlike getPlayerExtraInfo and
     * onInstall, which receive an empty string there.
     */
    void onSavePlayerInfoWithReal(String args);

    void onHideFloatWindow(String args);

    void onObtainOwnedRecord(String args);

    void getCachePlayerId();

    /**
     * The bridge's no-argument overload passes an empty string here.
     */
    void getPlayerExtraInfo(String args);

    void onEnvReady(String args);

    void onConsumePurchase(String args);

    void onShowFloatWindow(String args);

    void onSavePlayerInfo(String args);

    void onPay(String args);

    void onGetOrderDetail(String args);

    void onGameLogin(String args);

    void onSubmitPlayerEvent(String args);

    void onObtainOwnedPurchases(String args);

    void onGetProductDetails(String args);

    void onCreatePurchaseIntent(String args);

    void onGetPurchaseInfo(String args);

    void onStartIapActivity(String args);

    void onInstall(String args);
}
