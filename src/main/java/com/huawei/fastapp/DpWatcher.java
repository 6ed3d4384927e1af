package com.huawei.fastapp;

/**
 * The type Dp watcher.
 *
 */
public class DpWatcher {
    private static final String TAG = "DPWatcher";
    private final PropertyValue dataSource;
    private final ModelChangeListener listener;

    /**
     * Instantiates a new Dp watcher.
     *
     * @param source    the source
     * @param listener1 the listener 1
     */
    public DpWatcher(PropertyValue source, ModelChangeListener listener1) {
        this.dataSource = source;
        this.listener = listener1;
    }

    /**
     * Notify listener.
     */
    public void notifyListener() {
        // Nothing happens when either part is null. Otherwise the same source is passed on every
        // call.
        if (listener != null && dataSource != null) {
            listener.accept(dataSource);
        }
    }
}
