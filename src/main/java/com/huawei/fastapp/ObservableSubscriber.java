/*
 * Subscribes a string callback to a ListenableTask. A success result, or a failure's message, is
 * converted to JSON by JsonSerializer before delivery. The returned DisposableCommand is also
 * kept, so release can dispose it. Calling release before subscribe does nothing, and a second
 * subscribe replaces the kept handle.
 */
package com.huawei.fastapp;

/**
 * Bridges a ListenableTask result to a StringCallback with JSON-serialized payloads.
 */
public class ObservableSubscriber implements ServiceContract {
    private final ListenableTask source;

    private DisposableCommand disposable;

    public ObservableSubscriber(ListenableTask source) {
        this.source = source;
    }

    public DisposableCommand subscribe(final AbstractValueProvider.StringCallback callback) {
        disposable = source.addSuccessAndFailureListeners(new ThrowingConsumer<Object>() {
            @Override
            public void accept(Object resp) {
                callback.onResult(JsonSerializer.getInstance().toJson(resp));
            }
        }, new ThrowingConsumer<Exception>() {
            @Override
            public void accept(Exception e) {
                callback.onFailure(JsonSerializer.getInstance().toJson(e.getMessage()));
            }
        });
        return disposable;
    }

    @Override
    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
