package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A logger that also keeps the latest log text in memory, up to a size in characters, so it can be
 * read back (for example for a feedback report).
 */
public abstract class BaseLogger extends LoggerImpl {
    private final Deque<String> cache = new ArrayDeque<>();

    private final long cacheSize;

    private long cachedLength;

    /**
     * @param owner unused owner handle, may be null
     * @param cacheSize the most characters kept in memory
     */
    public BaseLogger(Object owner, long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public BaseLogger() {
        this(null, 0);
    }

    public boolean shouldLog(String tag, LogPriority level) {
        return isLoggable(tag, level);
    }

    protected boolean checkLoggable(String tag, LogPriority level) {
        return isLoggable(tag, level);
    }

    protected void appendLog(String tag, LogPriority level, String text) {
        if (cacheSize <= 0 || text == null) {
            return;
        }
        synchronized (cache) {
            cache.addLast(text);
            cachedLength += text.length();
            while (cachedLength > cacheSize && !cache.isEmpty()) {
                cachedLength -= cache.removeFirst().length();
            }
        }
    }

    public List<String> getCachedLogs() {
        synchronized (cache) {
            return new ArrayList<>(cache);
        }
    }
}
