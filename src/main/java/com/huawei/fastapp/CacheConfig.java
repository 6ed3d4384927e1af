package com.huawei.fastapp;

/**
 * 缓存配置类
 * 提供了缓存大小、重试次数、线程池配置等可调整的参数
 */
public class CacheConfig {
    // 默认缓存大小
    public static final int CACHE_SIZE_DEFAULT = 64;
    // 默认重试次数
    public static final int RETRY_COUNT_DEFAULT = 5;
    // 默认缓冲区大小
    public static final int BUFFER_SIZE_DEFAULT = 32;
    // 默认超时时间
    public static final int TIMEOUT_DEFAULT = 5;
    // 默认轮询间隔
    public static final int POLL_INTERVAL_DEFAULT = 5;
    
    // 默认最大重试次数
    public static final int MAX_RETRIES_DEFAULT = 10;
    
    // 默认线程数量
    public static final int THREAD_COUNT_DEFAULT = 10;
    
    // 默认队列大小
    public static final int QUEUE_SIZE_DEFAULT = 10;

    /**
     * Each field starts at its matching *_DEFAULT constant. retryCount (5) and maxRetries (10) are
     * separate values, and nothing here relates them.
     */
    private int maxRetries = MAX_RETRIES_DEFAULT;
    
    private int pollInterval = POLL_INTERVAL_DEFAULT;
    
    private int retryCount = RETRY_COUNT_DEFAULT;
    
    private int bufferSize = BUFFER_SIZE_DEFAULT;
    
    /**
     * Units of timeout and pollInterval are not defined here; both default to 5.
     */
    private int timeout = TIMEOUT_DEFAULT;
    
    /**
     * cacheSize defaults to 64 and bufferSize to 32; no relation between them is enforced.
     */
    private int cacheSize = CACHE_SIZE_DEFAULT;
    
    /**
     * Fields are neither volatile nor synchronized. A value set on one thread is only guaranteed
     * visible to another through outside synchronization.
     */
    private int threadCount = THREAD_COUNT_DEFAULT;
    
    private int queueSize = QUEUE_SIZE_DEFAULT;

    /**
     * 获取最大重试次数
     * @return int 最大重试次数
     */
    public int getMaxRetries() {
        return this.maxRetries;
    }

    /**
     * 获取轮询间隔
     * @return int 轮询等待时间值
     */
    public int getPollInterval() {
        return this.pollInterval;
    }

    /**
     * 获取重试次数
     * @return int 重试次数值
     */
    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * 获取缓冲区大小
     * @return int 缓冲区的大小值
     */
    public int getBufferSize() {
        return this.bufferSize;
    }

    /**
     * 获取超时时间
     * @return int 获取超时时间
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * 获取缓存大小
     * @return int 缓存大小
     */
    public int getCacheSize() {
        return this.cacheSize;
    }

    /**
     * 获取线程池的线程数量
     * @return int 线程池的线程数量
     */
    public int getThreadCount() {
        return this.threadCount;
    }

    /**
     * 获取队列大小
     * @return int 队列大小
     */
    public int getQueueSize() {
        return this.queueSize;
    }

    /**
     * 设置最大重试次数
     * @param maxRetries 最大重试次数的值
     */
    public void setMaxRetries(int maxRetries) {
        // Setters store values unchecked. Zero, negative or inconsistent values, such as
        // retryCount above maxRetries, are kept as given.
        this.maxRetries = maxRetries;
    }

    /**
     * 设置轮询间隔
     * @param pollInterval 轮询间隔的值
     */
    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * 设置重试次数
     * @param retryCount 重试次数值
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 设置缓冲区大小
     * @param bufferSize 缓冲区大小的值
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * 设置超时时间
     * @param timeout 超时时间的值
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 设置缓存大小
     * @param cacheSize 缓存大小的值
     */
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * 设置线程池的线程数量
     * @param threadCount 线程池的线程数量值
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * 设置队列大小
     * @param queueSize 队列大小值
     */
    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }
}
