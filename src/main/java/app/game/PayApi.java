/*
 * Forwards five payment operations to the bridge's game.pay module. Each operation has its own
 * callback class that relays bridge events to a matching JNI completion method. The caller's
 * params string is passed through as is, with no parsing or checking here. If invokeMethod throws,
 * the same JNI method instead gets a fail result with code -1, so native code listens on one
 * completion channel per operation.
 */
package app.game;

import com.cocos.game.JNI;

public class PayApi {
    /**
     * Each public method pairs one bridge method name with one JNI completion function. The
     * callback and the catch branch must both point at that same function.
     */
    public void getOrderDetail(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.pay", "getOrderDetail", params, new OrderDetailCallback());
        } catch (Exception e) {
            JNI.onHwGetOrderDetailComplete(GameCallback.buildFailResult("getOrderDetail failed.", -1));
        }
    }

    public void getProductDetails(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.pay", "getProductDetails", params, new ProductDetailsCallback());
        } catch (Exception e) {
            JNI.onHwGetProductDetailsComplete(GameCallback.buildFailResult("getProductDetails failed.", -1));
        }
    }

    public void getPurchaseInfo(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.pay", "getPurchaseInfo", params, new PurchaseInfoCallback());
        } catch (Exception e) {
            JNI.onHwGetPurchaseInfoComplete(GameCallback.buildFailResult("getPurchaseInfo failed.", -1));
        }
    }

    public void pay(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.pay", "pay", params, new PayCallback());
        } catch (Exception e) {
            JNI.onHwPayComplete(GameCallback.buildFailResult("pay failed.", -1));
        }
    }

    public void productPay(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.pay", "productPay", params, new ProductPayCallback());
        } catch (Exception e) {
            JNI.onHwProductPayComplete(GameCallback.buildFailResult("productPay failed.", -1));
        }
    }

    /**
     * The callbacks do not filter by event name. Success, fail or any other event is wrapped by
     * buildResult and forwarded, so one request yields one completion call for each event the
     * bridge fires.
     */
    private static class OrderDetailCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onHwGetOrderDetailComplete(GameCallback.buildResult(event, args));
        }

    }

    private static class PurchaseInfoCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onHwGetPurchaseInfoComplete(GameCallback.buildResult(event, args));
        }

    }

    private static class ProductPayCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onHwProductPayComplete(GameCallback.buildResult(event, args));
        }

    }

    private static class ProductDetailsCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onHwGetProductDetailsComplete(GameCallback.buildResult(event, args));
        }

    }

    private static class PayCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onHwPayComplete(GameCallback.buildResult(event, args));
        }

    }
}
