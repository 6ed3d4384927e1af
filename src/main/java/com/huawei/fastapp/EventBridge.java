/*
 * Each public method passes the game's JSON to the bridge unchanged and gives it a callback that
 * only that kind of call uses. If the invoke itself throws, the method at once sends a failure
 * with code -1 to the same JNI completion, so native code still hears of a call that could not be
 * made.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;

/**
 * Forwards the game's report calls to the "game.biReport" module (onEvent, operReport, onReport)
 * and reports each result to native code through its own JNI completion.
 */
public class EventBridge {

    public EventBridge() {
    }

    public void onEvent(String json) {
        try {
            // The action name is the same as the method name here; for operReport it is not.
            BridgeManager.getInstance().invoke("game.biReport", "onEvent", json, new EventCallback());
        } catch (Exception e) {
            JNI.onEventComplete(GameJsCallback.failure("call onEvent fail.", -1));
        }
    }

    public void onOperReport(String json) {
        try {
            BridgeManager.getInstance().invoke("game.biReport", "operReport", json, new OperReportCallback());
        } catch (Exception e) {
            JNI.onOperReportComplete(GameJsCallback.failure("call operReport fail.", -1));
        }
    }

    public void onReport(String json) {
        try {
            BridgeManager.getInstance().invoke("game.biReport", "onReport", json, new ReportCallback());
        } catch (Exception e) {
            JNI.onReportComplete(GameJsCallback.failure("call onReport fail.", -1));
        }
    }

    /**
     * Callbacks are built only here, so each result goes to the JNI completion of the call that
     * made it.
     */
    static class EventCallback extends GameJsCallback {
        private EventCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            // The status and arguments the module answers with are turned into the callback JSON
            // native code reads.
            JNI.onEventComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class OperReportCallback extends GameJsCallback {
        private OperReportCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onOperReportComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class ReportCallback extends GameJsCallback {
        private ReportCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onReportComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }
}
