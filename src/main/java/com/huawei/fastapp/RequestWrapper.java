/*
 * Wraps a Task3 so that a string callback can be attached later. addCallback registers one success
 * listener and one failure listener on that task, then returns the wrapper so calls can be
 * chained.
 */
package com.huawei.fastapp;

/**
 * Bridges a Task3 result to a StringCallback with JSON-serialized payloads: success to onResult, failure (its
 * message) to onFailure.
 */
public class RequestWrapper implements ServiceContract {
    private final Task3 task;

    public RequestWrapper(Task3 task) {
        this.task = task;
    }

    public RequestWrapper addCallback(final AbstractValueProvider.StringCallback callback) {
        // A null task or callback registers nothing, and the wrapper is still returned so a
        // chained call goes on.
        if (task == null || callback == null) {
            return this;
        }
        task.addOnSuccessListener(new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onResult(JsonSerializer.getInstance().toJson(result));
            }
        });
        task.addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only the exception's message reaches the callback; its type and stack trace are
                // dropped.
                callback.onFailure(JsonSerializer.getInstance().toJson(e.getMessage()));
            }
        });
        return this;
    }
}
