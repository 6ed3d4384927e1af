/*
 * Resolves one skin attribute's resource value through ResFetcher and reports it to a
 * ResFetchCallback. complete(true) fetches on the calling thread between dispatcher.executed and
 * finishedSync; complete(false) reports onFailure and enqueues the call, while run() fetches,
 * posts the result to the main thread and then calls finishedAsync. Once the attribute is
 * canceled, complete does nothing and run reports onFallback.
 */
package com.huawei.skinner.fetcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.callback.ResFetchCallback;
import com.huawei.skinner.util.ResFetcher;
import com.huawei.skinner.util.SkinLogger;

import java.lang.ref.WeakReference;

import unnamed.FetchDispatcher;

/**
 * Fetches the resource of one skin attribute and reports it to a callback.
 *
 */
public class ResFetchCall<T> implements Runnable {
    private SkinAttr attr;
    private ResFetchCallback<SkinAttr, T> callback;
    /**
     * Held weakly so a pending fetch does not keep the UI alive; fetch() checks for collection.
     */
    private WeakReference<Context> contextRef;
    private FetchDispatcher dispatcher;
    /**
     * Bound to the main looper, so run() reaches the callback on the UI thread whichever thread
     * built this call.
     */
    private Handler mainHandler;

    private ResFetchCall(Context context, SkinAttr attr, ResFetchCallback<SkinAttr, T> callback) {
        this.contextRef = new WeakReference<>(context);
        this.attr = attr;
        this.callback = callback;
        this.dispatcher = FetchDispatcher.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * onFailure fires before the call is enqueued.
     */
    private void deliverFailure() {
        if (callback != null) {
            callback.onFailure(attr);
        }
        dispatcher.enqueue(this);
    }

    /**
     * Null when the attribute is canceled or the context was collected; otherwise the value from
     * reference name, type name, raw value and fallback, cast unchecked to T.
     */
    private T fetch() {
        if (attr.isCanceled()) {
            return null;
        }

        Context context = contextRef.get();
        boolean hasUIExisted = (context != null);
        if (!hasUIExisted) {
            SkinLogger.warn("ResFetcherCall.execute() current context had been GC! Check UI exist?");
        }

        return hasUIExisted
            ? (T) ResFetcher.fetch(context, attr.getAttrValueRefName(), attr.getAttrValueTypeName(),
                attr.getAttrValue(), attr.getFallbackValue())
            : null;
    }

    @Override
    public void run() {
        T value = fetch();
        // Cancellation reports onFallback directly on the thread running run(), without posting.
        if (attr.isCanceled()) {
            callback.onFallback(attr, value);
        } else {
            // results are delivered on the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null fetch, such as after the context was collected, becomes onFallback
                    // rather than onSuccess.
                    if (value == null) {
                        callback.onFallback(attr, value);
                    } else {
                        callback.onSuccess(value);
                    }
                }
            });
        }
        // Any Throwable here is only logged, so it never escapes run().
        try {
            dispatcher.finishedAsync(this);
        } catch (Throwable e) {
            SkinLogger.error("attr: " + attr.getAttrName() + "attrValueRefName: " + attr.getAttrValueRefName()
                + "finish() failed!" + e.getCause());
        }
    }

    /**
     * create a fetch call.
     *
     */
    public static ResFetchCall create(Context context, SkinAttr attr,
        ResFetchCallback callback) {
        return new ResFetchCall<>(context, attr, callback);
    }

    /**
     * Here the fetch and callback both happen on the caller's thread; null or cancellation yields
     * onFallback.
     */
    private void deliverSuccess() {
        dispatcher.executed(this);

        T value = fetch();
        if (value == null || attr.isCanceled()) {
            callback.onFallback(attr, value);
        } else {
            callback.onSuccess(value);
        }
        try {
            dispatcher.finishedSync(this);
        } catch (Throwable e) {
            SkinLogger.error("attr: " + attr.getAttrName() + "attrValueRefName: " + attr.getAttrValueRefName()
                + "finish() failed!" + e.getCause());
        }
    }

    /**
     * Fetches on the calling thread when true, otherwise hands this call to the dispatcher.
     *
     */
    public void complete(boolean success) {
        // A canceled attribute gets no callback and is neither fetched nor enqueued.
        if (attr.isCanceled()) {
            return;
        }
        if (success) {
            deliverSuccess();
        } else {
            deliverFailure();
        }
    }

    /**
     * get attr.
     *
     */
    public SkinAttr getAttr() {
        return attr;
    }
}
