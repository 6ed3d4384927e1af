/*
 * Forwards game payment requests as JSON to the "game.pay" bridge module and relays each result to
 * the matching native JNI completion call. Each request method pairs one bridge action with its
 * own callback class, whose onCallback builds a JSON result from the bridge's arguments. If
 * invoking the bridge throws, the method reports a failure with code -1 to the same JNI entry
 * instead, so the native side is answered on that path too.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;

public class HwPayBridge {
    public HwPayBridge() {
    }

    public void requestOrderDetail(String json) {
        try {
            BridgeManager.getInstance().invoke("game.pay", "getOrderDetail", json, new OrderDetailCallback());
        } catch (Exception e) {
            // Synchronous failure report for when the bridge call itself throws; a normal result
            // from OrderDetailCallback arrives through this same JNI entry.
            JNI.onHwGetOrderDetailComplete(GameJsCallback.failure("getOrderDetail failed.", -1));
        }
    }

    public void requestProductDetails(String json) {
        try {
            BridgeManager.getInstance().invoke("game.pay", "getProductDetails", json, new ProductDetailsCallback());
        } catch (Exception e) {
            JNI.onHwGetProductDetailsComplete(GameJsCallback.failure("getProductDetails failed.", -1));
        }
    }

    public void requestPurchaseInfo(String json) {
        try {
            BridgeManager.getInstance().invoke("game.pay", "getPurchaseInfo", json, new PurchaseInfoCallback());
        } catch (Exception e) {
            JNI.onHwGetPurchaseInfoComplete(GameJsCallback.failure("getPurchaseInfo failed.", -1));
        }
    }

    public void requestPay(String json) {
        try {
            BridgeManager.getInstance().invoke("game.pay", "pay", json, new PayCallback());
        } catch (Exception e) {
            JNI.onHwPayComplete(GameJsCallback.failure("pay failed.", -1));
        }
    }

    public void requestProductPay(String json) {
        try {
            BridgeManager.getInstance().invoke("game.pay", "productPay", json, new ProductPayCallback());
        } catch (Exception e) {
            JNI.onHwProductPayComplete(GameJsCallback.failure("productPay failed.", -1));
        }
    }

    /**
     * Private constructors still let the enclosing class create these callbacks, while other
     * classes cannot.
     */
    static class OrderDetailCallback extends GameJsCallback {
        private OrderDetailCallback() {
        }

        @Override
        public void onCallback(String str, Object[] objArr) {
            // Turns the bridge's result string and arguments into one JSON payload for the native
            // side.
            JNI.onHwGetOrderDetailComplete(GameJsCallback.buildCallbackJson(str, objArr));
        }
    }

    static class PurchaseInfoCallback extends GameJsCallback {
        private PurchaseInfoCallback() {
        }

        @Override
        public void onCallback(String str, Object[] objArr) {
            JNI.onHwGetPurchaseInfoComplete(GameJsCallback.buildCallbackJson(str, objArr));
        }
    }

    static class ProductDetailsCallback extends GameJsCallback {
        private ProductDetailsCallback() {
        }

        @Override
        public void onCallback(String str, Object[] objArr) {
            JNI.onHwGetProductDetailsComplete(GameJsCallback.buildCallbackJson(str, objArr));
        }
    }

    static class PayCallback extends GameJsCallback {
        private PayCallback() {
        }

        @Override
        public void onCallback(String str, Object[] objArr) {
            JNI.onHwPayComplete(GameJsCallback.buildCallbackJson(str, objArr));
        }
    }

    static class ProductPayCallback extends GameJsCallback {
        private ProductPayCallback() {
        }

        @Override
        public void onCallback(String str, Object[] objArr) {
            JNI.onHwProductPayComplete(GameJsCallback.buildCallbackJson(str, objArr));
        }
    }
}
