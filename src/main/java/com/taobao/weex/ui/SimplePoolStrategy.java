package com.taobao.weex.ui;

/**
 * Simple pool strategy
 */
public class SimplePoolStrategy implements ViewPoolStrategy {
    /**
     * Shared default: up to 30 cached views per type, with a refill starting once fewer than 15
     * remain.
     */
    private static final int DEFAULT_CACHE_SIZE = 30;
    private static final SimplePoolStrategy STRATEGY = new SimplePoolStrategy(DEFAULT_CACHE_SIZE);
    private final int limitCount;

    /**
     * Set limit count {@link #limit()}
     *
     * @param limitCount limit count
     */
    public SimplePoolStrategy(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * get default instance
     *
     * @return default instance
     */
    public static SimplePoolStrategy get() {
        return STRATEGY;
    }


    @Override
    public int base() {
        // Integer half of the limit, e.g. 30 gives 15 and 1 gives 0, so a limit of 1 never
        // triggers a refill from getView.
        return this.limitCount / 2;
    }

    @Override
    public int limit() {
        return this.limitCount;
    }
}
