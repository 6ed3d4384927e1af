package com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared play state of the auto-scrolling dots page indicators (banners) on list pages. The list
 * page sets it as it is paused or shown again; indicators that registered a listener start or stop
 * their auto scroll on it.
 */
public final class DotsPageIndicator {
    /**
     * The page holding the indicators is paused: auto scroll stops.
     */
    public static final int STATE_PAUSE = 0;

    /**
     * The page holding the indicators is shown: auto scroll may run.
     */
    public static final int STATE_RESUME = 2;

    private static final DotsPageIndicator INSTANCE = new DotsPageIndicator();

    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    private volatile int state = STATE_RESUME;

    /**
     * Told of every state set.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    private DotsPageIndicator() {
    }

    public static DotsPageIndicator getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void addStateListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }
}
