package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.skinner.util.ResFetcher;

import java.lang.ref.WeakReference;

/**
 * Fetches the skin resource (drawable, color or color state list) a skin attribute refers to and
 * hands it to the attribute's callback. Run at once (load(true)) it fetches on the calling thread;
 * otherwise it is queued on the SkinnerDispatcher and the result is posted to the main thread. A
 * canceled attribute gets nothing.
 */
public class ImageLoader implements Runnable {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final WeakReference<Context> contextRef;

    private final SkinAttr attr;

    @SuppressWarnings("rawtypes")
    private final RequestCallbackListener callback;

    private boolean cacheable = true;

    @SuppressWarnings("rawtypes")
    private ImageLoader(Context context, SkinAttr attr, RequestCallbackListener callback) {
        this.contextRef = new WeakReference<>(context);
        this.attr = attr;
        this.callback = callback;
    }

    @SuppressWarnings("rawtypes")
    public static ImageLoader create(Context context, SkinAttr attr, RequestCallbackListener callback) {
        return new ImageLoader(context, attr, callback);
    }

    @SuppressWarnings("rawtypes")
    public static ImageLoader load(Context context, SkinAttr attr, RequestCallbackListener callback) {
        return create(context, attr, callback);
    }

    @SuppressWarnings("rawtypes")
    public static ImageLoader with(Context context, SkinAttr attr, RequestCallbackListener callback) {
        return create(context, attr, callback);
    }

    private Object fetch() {
        Context context = contextRef.get();
        if (context == null || attr == null) {
            return null;
        }
        return ResFetcher.fetch(context, attr.getAttrValueRefName(), attr.getAttrValueTypeName(),
                attr.getAttrValue(), attr.getFallbackValue());
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object value) {
        if (callback != null && value != null) {
            callback.onSuccess(value);
        }
    }

    /**
     * Fetches now and delivers on this thread when immediate, else hands this call to the
     * dispatcher, which runs it and delivers on the main thread.
     */
    public void load(boolean immediate) {
        if (attr == null || attr.isCanceled()) {
            return;
        }
        SkinnerDispatcher dispatcher = SkinnerDispatcher.getInstance();
        if (immediate) {
            dispatcher.addSyncCall(this);
            try {
                deliver(fetch());
            } finally {
                dispatcher.finishSyncCall(this);
            }
        } else {
            dispatcher.enqueue(this);
        }
    }

    /**
     * The dispatcher's run of a queued call: fetches, posts the result to the main thread unless
     * the attribute was canceled meanwhile, and tells the dispatcher it is finished.
     */
    @Override
    public void run() {
        try {
            Object value = fetch();
            if (!attr.isCanceled()) {
                MAIN_HANDLER.post(() -> deliver(value));
            }
        } finally {
            SkinnerDispatcher.getInstance().finishCall(this);
        }
    }

    /**
     * The skin attribute this call fetches for.
     */
    public SkinAttr getTask() {
        return attr;
    }

    public void execute(boolean immediate) {
        load(immediate);
    }

    public void apply(boolean immediate) {
        load(immediate);
    }

    public void start(boolean immediate) {
        load(immediate);
    }

    /**
     * Runs the fetch, posting the result to the main thread when async.
     */
    public void setAsync(boolean async) {
        load(!async);
    }

    /**
     * Runs the fetch at once; cacheable only records whether the result may be kept.
     */
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        load(true);
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
