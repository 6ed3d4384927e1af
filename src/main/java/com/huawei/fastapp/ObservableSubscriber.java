package com.huawei.fastapp;

/**
 * Bridges a Task2 result to a StringCallback with JSON-serialized payloads.
 */
public class ObservableSubscriber implements ServiceContract {
    private final Task2 source;

    private DisposableCommand disposable;

    public ObservableSubscriber(Task2 source) {
        this.source = source;
    }

    /**
     * Only the most recent subscription is kept. Subscribing twice means release disposes only the
     * second one.
     */
    public DisposableCommand subscribe(final AbstractValueProvider.StringCallback callback) {
        disposable = source.addSuccessAndFailureListeners(new ThrowingConsumer<Object>() {
            @Override
            public void accept(Object resp) {
                callback.onResult(JsonSerializer.getInstance().toJson(resp));
            }
        }, new ThrowingConsumer<Exception>() {
            @Override
            public void accept(Exception e) {
                // Only the exception message is serialized, not the exception itself.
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
