/*
 * Lets native code send a named method call with parameters to a MethodRequestListener and receive
 * the reply through optional callbacks. Every postMessage overload funnels into the five-argument
 * one, filling absent callbacks with null. That one posts to a main-looper Handler shared by all
 * instances, and the listener then gets a MethodCall carrying the method and params plus a
 * MethodResult that routes success, error and notImplemented to the matching callback, skipping
 * any that is null.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

public class JsMessenger {
    /**
     * Static, so messages from every instance are queued on the main thread in posting order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MethodRequestListener channel;

    public JsMessenger(MethodRequestListener messageListener) {
        this.channel = messageListener;
    }

    /**
     * Returns null when the object is not a MethodRequestListener, including null, so callers must
     * check the result.
     */
    public static JsMessenger create(Object object) {
        if (object instanceof MethodRequestListener) {
            return new JsMessenger((MethodRequestListener)object);
        }
        return null;
    }

    public void postMessage(String method, Object[] params) {
        this.postMessage(method, params, null, null, null);
    }

    public void postMessage(String method, Object[] params, MessageReplyCallback successCallback) {
        this.postMessage(method, params, successCallback, null, null);
    }

    public void postMessage(String method, Object[] params, MessageReplyCallback successCallback, MessageReplyCallback errorCallback) {
        this.postMessage(method, params, successCallback, errorCallback, null);
    }

    // Messages are always delivered on the main thread
    public void postMessage(final String method, final Object[] params, final MessageReplyCallback successCallback, final MessageReplyCallback errorCallback, final MessageReplyCallback notImplementedCallback) {
        mainHandler.post(new Runnable(){

            @Override
            public void run() {
                // The request and result objects are built only when the runnable runs, and params
                // is the caller's array by reference, so changes made to it before then are seen
                // by the listener.
                JsMessenger.this.channel.onMessage(new MethodCallRequest(method, params), new CallbackMethodResult(successCallback, errorCallback, notImplementedCallback));
            }
        });
    }

    public static interface MessageReplyCallback {
        void call(Object... args);
    }

    private static final class CallbackMethodResult
    implements MethodResult {
        private final MessageReplyCallback errorCallback;
        private final MessageReplyCallback notImplementedCallback;
        private final MessageReplyCallback successCallback;

        private CallbackMethodResult(MessageReplyCallback successCallback, MessageReplyCallback errorCallback, MessageReplyCallback notImplementedCallback) {
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
            this.notImplementedCallback = notImplementedCallback;
        }

        @Override
        public void error(Object object) {
            MessageReplyCallback callback = this.errorCallback;
            if (callback != null) {
                callback.call(object);
            }
        }

        @Override
        public void notImplemented() {
            // The callback is invoked with an empty argument array.
            MessageReplyCallback callback = this.notImplementedCallback;
            if (callback != null) {
                callback.call();
            }
        }

        @Override
        public void success(Object ... results) {
            MessageReplyCallback callback = this.successCallback;
            if (callback != null) {
                callback.call(results);
            }
        }

    }

    private static final class MethodCallRequest
    implements MethodCall {
        private final String method;
        private final Object[] params;

        MethodCallRequest(String method, Object[] params) {
            this.method = method;
            this.params = params;
        }

        @Override
        public String getMethod() {
            return this.method;
        }

        @Override
        public Object[] getParams() {
            return this.params;
        }

    }

}
