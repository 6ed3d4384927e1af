/*
 * Exposes methods to web page JavaScript through @JavascriptInterface and forwards each call to a
 * GameJsApi callback, passing the argument string through untouched. WebView invokes these methods
 * on its own background thread, not the UI thread, so the callback must handle threading itself.
 * The bridge keeps no state besides the callback.
 */
package com.huawei.fastapp.api.component.game.jsbridge;

import android.webkit.JavascriptInterface;

public class H5GameJsBridge {
    private static final String OBJECT_NAME = "H5GameJsObject";
    /**
     * Set once by the constructor; a null callback makes every bridged call throw
     * NullPointerException.
     */
    private GameJsApi callback = null;

    public H5GameJsBridge(GameJsApi callback) {
        this.callback = callback;
    }

    /**
     * Exposed names do not always match the callback: consumeOwnedPurchase goes to
     * onConsumePurchase, hasInstalled to checkInstalled, isSandboxActivated to onSandboxCheck and
     * obtainOwnedPurchaseRecord to onObtainOwnedRecord.
     */
    @JavascriptInterface
    public void consumeOwnedPurchase(String args) {
        callback.onConsumePurchase(args);
    }

    @JavascriptInterface
    public void createPurchaseIntent(String args) {
        callback.onCreatePurchaseIntent(args);
    }

    @JavascriptInterface
    public void gameLogin(String args) {
        callback.onGameLogin(args);
    }

    @JavascriptInterface
    public void gameLoginWithReal(String args) {
        callback.onGameLoginWithReal(args);
    }

    @JavascriptInterface
    public void getCachePlayerId() {
        callback.getCachePlayerId();
    }

    @JavascriptInterface
    public void getOrderDetail(String args) {
        callback.onGetOrderDetail(args);
    }

    @JavascriptInterface
    public void getPlayerExtraInfo(String args) {
        callback.getPlayerExtraInfo(args);
    }

    @JavascriptInterface
    public void getProductDetails(String args) {
        callback.onGetProductDetails(args);
    }

    @JavascriptInterface
    public void getPurchaseInfo(String args) {
        callback.onGetPurchaseInfo(args);
    }

    @JavascriptInterface
    public void hasInstalled() {
        callback.checkInstalled();
    }

    @JavascriptInterface
    public void hideFloatWindow(String args) {
        callback.onHideFloatWindow(args);
    }

    @JavascriptInterface
    public void install(String args) {
        callback.onInstall(args);
    }

    @JavascriptInterface
    public void isEnvReady(String args) {
        callback.onEnvReady(args);
    }

    @JavascriptInterface
    public void isSandboxActivated(String args) {
        callback.onSandboxCheck(args);
    }

    @JavascriptInterface
    public void obtainOwnedPurchaseRecord(String args) {
        callback.onObtainOwnedRecord(args);
    }

    @JavascriptInterface
    public void obtainOwnedPurchases(String args) {
        callback.onObtainOwnedPurchases(args);
    }

    @JavascriptInterface
    public void obtainProductInfo(String args) {
        callback.onObtainProductInfo(args);
    }

    @JavascriptInterface
    public void pay(String args) {
        callback.onPay(args);
    }

    @JavascriptInterface
    public void productPay(String args) {
        callback.onProductPay(args);
    }

    @JavascriptInterface
    public void savePlayerInfo(String args) {
        callback.onSavePlayerInfo(args);
    }

    @JavascriptInterface
    public void savePlayerInfoWithReal(String args) {
        callback.onSavePlayerInfoWithReal(args);
    }

    @JavascriptInterface
    public void showFloatWindow(String args) {
        callback.onShowFloatWindow(args);
    }

    @JavascriptInterface
    public void startIapActivity(String args) {
        callback.onStartIapActivity(args);
    }

    @JavascriptInterface
    public void submitPlayerEvent(String args) {
        callback.onSubmitPlayerEvent(args);
    }

    /**
     * No-argument form of getPlayerExtraInfo; it substitutes an empty string, so the callback gets
     * a non-null value from this path.
     */
    @JavascriptInterface
    public void getPlayerExtraInfo() {
        callback.getPlayerExtraInfo("");
    }

    /**
     * Same pattern for install, forwarding an empty string.
     */
    @JavascriptInterface
    public void install() {
        callback.onInstall("");
    }

    /**
     * Unlike the other no-argument forms this passes null, so onSavePlayerInfoWithReal must accept
     * a null argument.
     */
    @JavascriptInterface
    public void savePlayerInfoWithReal() {
        callback.onSavePlayerInfoWithReal(null);
    }
}
