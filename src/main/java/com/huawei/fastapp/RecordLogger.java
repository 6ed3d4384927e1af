/*
 * Builds log records on the calling thread and writes them out through a pluggable LoggerImpl on
 * one background thread. A record captures tag, priority, time and thread when it is created,
 * collects text through append, and flush queues it for LoggerThread. That thread polls the queue
 * and passes each record to the current LoggerImpl's log method. Whether a record gets a content
 * buffer depends on LoggerImpl.isLoggable, and with no LoggerImpl set every level counts as
 * loggable. Until setLoggerImpl runs, however, LoggerThread only sleeps in one-second steps and
 * queued records wait. A record with a null buffer is disabled: append and flush ignore it.
 */
package com.huawei.fastapp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RecordLogger {
    public static final String DEFAULT_TAG = "ECS";
    private static final String LOGGER_TAG = "Logger";
    /**
     * Set through setLoggerImpl and read through the synchronized getLoggerImpl, so the logger
     * thread and callers share one lock on it.
     */
    private static LoggerImpl loggerImpl;
    /**
     * One consumer thread for the whole process, created at class load but started only by
     * startLoggerThread or setLoggerImpl.
     */
    private static LoggerThread loggerThread = new LoggerThread();
    LogPriority level;
    /**
     * Null marks the record as disabled; newRecord allocates the buffer only when the tag and
     * level are loggable, and both constructors leave it null.
     */
    StringBuilder content;
    /**
     * Each record owns its own SimpleDateFormat, a class that is not safe to share across threads;
     * Locale.US keeps the digits ASCII.
     */
    private SimpleDateFormat dateFormat;
    String tag;
    long threadId;
    String threadName;
    long timestamp;

    public static class LoggerThread extends LoopThread {
        /**
         * Unbounded, so offer fails only after Integer.MAX_VALUE records have piled up.
         */
        private BlockingQueue<RecordLogger> recordQueue = new LinkedBlockingQueue<>();

        public LoggerThread() {
            super("logger");
        }

        @Override
        protected boolean shouldKeepRunning() {
            return true;
        }

        @Override
        protected void onLoopPrepared() {
        }

        @Override
        protected boolean processNextRecord() {
            boolean z = true;
            try {
                if (RecordLogger.getLoggerImpl() != null) {
                    // Waits up to 3 seconds for a record; on timeout poll returns null, which
                    // isSkippable accepts, and since logger is null z stays true.
                    RecordLogger logger = this.recordQueue.poll(3, TimeUnit.SECONDS);
                    if (!RecordLogger.isSkippable(logger)) {
                        logger.flushToLogger();
                    } else if (logger != null) {
                        // an empty record stops the loop
                        z = false;
                    }
                } else {
                    // While no LoggerImpl is set, records stay queued; the thread sleeps a second
                    // and returns true.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
            }
            // Also reached after an interrupt in poll or sleep, which is swallowed; z is still
            // true at that point.
            return z;
        }

        @Override
        protected void enqueueEmptyRecord() {
            // Queues a disabled record built by the no-argument constructor; reaching it makes
            // processNextRecord return false.
            if (!this.recordQueue.offer(RecordLogger.newEmptyRecord())) {
                LogFacade.debug(RecordLogger.LOGGER_TAG, "offer Logger to BlockingQueue failed!");
            }
        }

        public void enqueue(RecordLogger r) {
            if (!this.recordQueue.offer(r)) {
                LogFacade.debug(RecordLogger.LOGGER_TAG, "offer Logger to BlockingQueue failed!");
            }
        }
    }

    private RecordLogger() {
        this.tag = DEFAULT_TAG;
        this.level = null;
        this.timestamp = 0;
        this.threadId = 0;
        this.threadName = null;
        this.content = null;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    }

    private RecordLogger(String tag, LogPriority level) {
        this.tag = DEFAULT_TAG;
        this.level = null;
        this.timestamp = 0;
        this.threadId = 0;
        this.threadName = null;
        this.content = null;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // The fields are first reset to the same defaults as the no-argument constructor, then tag
        // and level overwrite them; content stays null until newRecord enables the record.
        this.tag = tag;
        this.level = level;
    }

    public static synchronized LoggerImpl getLoggerImpl() {
        return loggerImpl;
    }

    public static String getLoggerTag() {
        LoggerImpl impl = getLoggerImpl();
        if (impl == null) {
            return null;
        }
        return impl.getGlobalTag();
    }

    /**
     * Returns the full printed trace, causes included, or an empty string for a null throwable.
     */
    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        t.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static void printInfo(String message) {
        if (isInfoEnabled()) {
            newRecord(null, LogPriority.INFO).append(message).flush();
        }
    }

    public static void printInfoWithTag(String tag, String message) {
        if (isInfoEnabledFor(tag)) {
            newRecord(tag, LogPriority.INFO).append(message).flush();
        }
    }

    public static boolean isLoggerEnabled() {
        LoggerImpl impl = getLoggerImpl();
        return impl != null ? impl.isEnabled() : false;
    }

    public static boolean isDebugEnabled() {
        return isLoggable(null, LogPriority.DEBUG);
    }

    public static boolean isDebugEnabledFor(String tag) {
        return isLoggable(tag, LogPriority.DEBUG);
    }

    public static boolean isSkippable(RecordLogger record) {
        return record == null || record.isDisabled();
    }

    public static boolean isErrorEnabled() {
        return isLoggable(null, LogPriority.ERROR);
    }

    public static boolean isErrorEnabledFor(String tag) {
        return isLoggable(tag, LogPriority.ERROR);
    }

    public static boolean isInfoEnabled() {
        return isLoggable(null, LogPriority.INFO);
    }

    public static boolean isInfoEnabledFor(String tag) {
        return isLoggable(tag, LogPriority.INFO);
    }

    private boolean isLoggable() {
        return isLoggable(this.tag, this.level);
    }

    /**
     * With no LoggerImpl every tag and level is loggable; a null tag is checked as DEFAULT_TAG.
     */
    public static boolean isLoggable(String tag, LogPriority level) {
        LoggerImpl impl = getLoggerImpl();
        if (impl == null) {
            return true;
        }
        return impl.isLoggable(tag == null ? DEFAULT_TAG : tag, level);
    }

    public static boolean isOutEnabled() {
        return isLoggable(null, LogPriority.OUT);
    }

    public static boolean isOutEnabledFor(String tag) {
        return isLoggable(tag, LogPriority.OUT);
    }

    public static boolean isVerboseEnabled() {
        return isLoggable(null, LogPriority.VERBOSE);
    }

    public static boolean isVerboseEnabledFor(String tag) {
        return isLoggable(tag, LogPriority.VERBOSE);
    }

    public static boolean isWarnEnabled() {
        return isLoggable(null, LogPriority.WARN);
    }

    public static boolean isWarnEnabledFor(String tag) {
        return isLoggable(tag, LogPriority.WARN);
    }

    public static void startLoggerThread() {
        if (!loggerThread.isAlive()) {
            loggerThread.start();
        }
    }

    public static RecordLogger newOutRecord() {
        return newRecord(null, LogPriority.OUT);
    }

    public static void printOut(String message) {
        if (isOutEnabled()) {
            newRecord(null, LogPriority.OUT).append(message).flush();
        }
    }

    public static <T> RecordLogger outRecordOf(T item) {
        return newRecord(null, LogPriority.OUT).append(item);
    }

    public static void printOutWithTag(String tag, String message) {
        if (isOutEnabledFor(tag)) {
            newRecord(tag, LogPriority.OUT).append(message).flush();
        }
    }

    /**
     * A null tag becomes DEFAULT_TAG. An unloggable tag or level yields a disabled record, so
     * newDebugRecord().append(x).flush() on a suppressed tag allocates no buffer and queues
     * nothing.
     */
    public static RecordLogger newRecord(String tag, LogPriority level) {
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        RecordLogger record = new RecordLogger(tag, level);
        if (record.isLoggable()) {
            // Time and thread are captured here, on the caller's thread, because the record is
            // written out later on the logger thread.
            record.timestamp = System.currentTimeMillis();
            Thread currentThread = Thread.currentThread();
            record.threadId = currentThread.getId();
            record.threadName = currentThread.getName();
            record.content = new StringBuilder(32);
        }
        return record;
    }

    public static RecordLogger newDebugRecord() {
        return newRecord(null, LogPriority.DEBUG);
    }

    public static RecordLogger newDebugRecordWithTag(String tag) {
        return newRecord(tag, LogPriority.DEBUG);
    }

    private <T> RecordLogger appendContent(T item) {
        this.content.append(item);
        return this;
    }

    public static RecordLogger newErrorRecord() {
        return newRecord(null, LogPriority.ERROR);
    }

    public static RecordLogger newErrorRecordWithTag(String tag) {
        return newRecord(tag, LogPriority.ERROR);
    }

    public static void setDebugMode(boolean enable) {
        LoggerImpl impl = getLoggerImpl();
        if (impl != null) {
            impl.setDebugMode(enable);
        }
    }

    public static synchronized void setGlobalTag(String globalTag) {
        synchronized (RecordLogger.class) {
            // Throws NullPointerException before any change when setLoggerImpl has not been
            // called.
            requireLoggerImpl(loggerImpl);
            if (loggerImpl != null) {
                loggerImpl.setGlobalTag(globalTag);
            }
        }
    }

    public static RecordLogger newInfoRecord() {
        return newRecord(null, LogPriority.INFO);
    }

    public static RecordLogger newInfoRecordWithTag(String tag) {
        return newRecord(tag, LogPriority.INFO);
    }

    public static LogPriority getLevelOf(String tag, LogPriority defaultLevel) {
        LoggerImpl impl = getLoggerImpl();
        // Throws NullPointerException when no LoggerImpl is set, whereas the is*Enabled checks
        // report true in that case.
        requireLoggerImpl(impl);
        return impl.getLevel(tag == null ? DEFAULT_TAG : tag, defaultLevel);
    }

    public static RecordLogger newUntaggedOutRecord() {
        return newRecord(null, LogPriority.OUT);
    }

    public static void setLogLevel(LogPriority level) {
        LoggerImpl impl = getLoggerImpl();
        requireLoggerImpl(impl);
        impl.setLogLevel(level);
    }

    public static RecordLogger newOutRecordWithTag(String tag) {
        return newRecord(tag, LogPriority.OUT);
    }

    public static synchronized void setLoggerImpl(LoggerImpl logger) {
        synchronized (RecordLogger.class) {
            // The thread may start before the field is assigned; until then it only sleeps in
            // one-second steps.
            startLoggerThread();
            loggerImpl = logger;
        }
    }

    public static RecordLogger newVerboseRecord() {
        return newRecord(null, LogPriority.VERBOSE);
    }

    public static synchronized void setMaxLength(long maxLength) {
        synchronized (RecordLogger.class) {
            requireLoggerImpl(loggerImpl);
            if (loggerImpl != null) {
                loggerImpl.setMaxLength(maxLength);
                newInfoRecord().appendNewLine().append(formatTimestamp(true)).flush();
            }
        }
    }

    public static RecordLogger newVerboseRecordWithTag(String tag) {
        return newRecord(tag, LogPriority.VERBOSE);
    }

    public static void printVerbose(String message) {
        if (isVerboseEnabled()) {
            newRecord(null, LogPriority.VERBOSE).append(message).flush();
        }
    }

    public static RecordLogger newWarnRecord() {
        return newRecord(null, LogPriority.WARN);
    }

    public static void printVerboseWithTag(String tag, String message) {
        if (isVerboseEnabledFor(tag)) {
            newRecord(tag, LogPriority.VERBOSE).append(message).flush();
        }
    }

    public static RecordLogger newWarnRecordWithTag(String tag) {
        return newRecord(tag, LogPriority.WARN);
    }

    public static void printWarn(String message) {
        if (isWarnEnabled()) {
            newRecord(null, LogPriority.WARN).append(message).flush();
        }
    }

    public static void printWarnWithTag(String tag, String message) {
        if (isWarnEnabledFor(tag)) {
            newRecord(tag, LogPriority.WARN).append(message).flush();
        }
    }

    private static void requireLoggerImpl(LoggerImpl loggerImpl_) {
        if (loggerImpl_ == null) {
            throw new NullPointerException("loggerImpl_ is null, should call setLogger() first.");
        }
    }

    public static String formatTimestamp(boolean enabled) {
        return "";
    }

    public static void printDebug(String message) {
        if (isDebugEnabled()) {
            newRecord(null, LogPriority.DEBUG).append(message).flush();
        }
    }

    public static void printDebugWithTag(String tag, String message) {
        if (isDebugEnabledFor(tag)) {
            newRecord(tag, LogPriority.DEBUG).append(message).flush();
        }
    }

    public static RecordLogger newEmptyRecord() {
        return new RecordLogger();
    }

    public static void printError(String message) {
        if (isErrorEnabled()) {
            newRecord(null, LogPriority.ERROR).append(message).flush();
        }
    }

    public static void printErrorWithTag(String tag, String message) {
        if (isErrorEnabledFor(tag)) {
            newRecord(tag, LogPriority.ERROR).append(message).flush();
        }
    }

    public TextBuilder appendHeader(TextBuilder builder) {
        // The header is the formatted time followed by the tag and then the level, each in square
        // brackets.
        builder.append(this.dateFormat.format(Long.valueOf(this.timestamp)));
        Character open = '[';
        TextBuilder tagBuilder = builder.append(open).append(this.tag);
        Character close = ']';
        tagBuilder.append(close);
        builder.append(open).append(this.level).append(close);
        return builder;
    }

    public String formatHeader() {
        TextBuilder builder = TextBuilder.create();
        appendHeader(builder);
        return builder.build();
    }

    public boolean isDisabled() {
        return this.content == null;
    }

    public RecordLogger appendNewLine() {
        append('\n');
        return this;
    }

    public <T> RecordLogger append(T item) {
        // Skips when the record is disabled, and also when its tag and level stopped being
        // loggable after creation, for example after setLogLevel.
        if (this.content != null && isLoggable()) {
            appendContent(item);
        }
        return this;
    }

    public RecordLogger appendThrowable(Throwable throwable) {
        if (this.content != null && isLoggable()) {
            // Puts the trace on a new line after the text collected so far.
            appendContent('\n').appendContent(stackTraceOf(throwable));
        }
        return this;
    }

    void flushToLogger() {
        LoggerImpl impl = getLoggerImpl();
        if (impl != null) {
            impl.log(this);
        }
    }

    public TextBuilder appendBody(TextBuilder builder) {
        String loggerTag = getLoggerTag();
        // A non-empty global tag prefixes the body in square brackets.
        if (loggerTag != null && loggerTag.length() > 0) {
            builder.append('[').append(loggerTag).append(']');
        }
        // A record from thread "main" with id 1 continues as "main{1}".
        builder.append(this.threadName).append('{').append(this.threadId).append('}');
        // ASSERT, ERROR and WARN are repeated in the body between <<< and >>> markers.
        if (LogPriority.ASSERT.equals(this.level) || LogPriority.ERROR.equals(this.level) || LogPriority.WARN.equals(this.level)) {
            builder.append(" <<< ").append(this.level).append(" >>>");
        }
        builder.append(' ').append(this.content.toString());
        return builder;
    }

    public String formatBody() {
        TextBuilder builder = TextBuilder.create();
        appendBody(builder);
        return builder.build();
    }

    public String toString() {
        TextBuilder builder = TextBuilder.create();
        appendHeader(builder);
        appendBody(builder);
        return builder.build();
    }

    public void flush() {
        // Disabled records are never queued, so the logger thread only receives enabled records
        // and the empty record from enqueueEmptyRecord.
        if (this.content != null) {
            loggerThread.enqueue(this);
        }
    }

    public <T> void appendAndFlush(T message) {
        append(message);
        flush();
    }
}
