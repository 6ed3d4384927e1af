package com.huawei.fastapp;

/**
 * Adapts FetchResultListener to CardCallback, passing along the node and context given at
 * construction. With a null listener, both events are dropped.
 */
public class CallbackBridge implements FetchResultListener {
    private final CardCallback listener;

    private final com.huawei.quickcard.base.interfaces.IQuickCardData context;

    private final WeakHandlerHolder node;

    public CallbackBridge(CardCallback listener, com.huawei.quickcard.base.interfaces.IQuickCardData context, WeakHandlerHolder node) {
        this.listener = listener;
        this.context = context;
        this.node = node;
    }

    @Override
    public void onEvent(int type, Object event) {
        if (listener != null) {
            // fail takes the event before its type, the reverse of onEvent's parameter order.
            listener.fail(node, context, event, type);
        }
    }

    @Override
    public void onResult(Object result) {
        if (listener != null) {
            listener.success(node, context, result);
        }
    }
}
