/*
 * Builds single log entries and hands them to one background writer thread, which passes them to
 * one shared BaseLogNode. createRecord asks the node's isLoggable first. An accepted record gets a
 * timestamp, the thread id and name, and a content buffer; a rejected one keeps a null buffer,
 * counts as discarded, and is dropped by submit. Configuration calls for path, level, buffer size
 * and debug mode forward to the node, and several of them throw until setLoggerImpl has been
 * called.
 */
package com.huawei.appmarket.sdk.log.core;

import com.huawei.appmarket.sdk.logging.delegate.Logger;
import com.huawei.appmarket.sdk.log.text.LogBuilder;
import com.huawei.appmarket.sdk.support.log.impl.base.util.LoopThread;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogRecord {

    public static final String EMPTY = "";

    /**
     * Shared by all records and threads; every read and write of this field happens inside a
     * synchronized static method.
     */
    private static BaseLogNode loggerImpl = null;
    /**
     * Single writer for the class, created at class load and started by setLoggerImpl.
     */
    private static LogWriterThread worker = new LogWriterThread();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.US);

    String tag = EMPTY;
    LogLevel level = null;
    long timeMillis = 0;
    long threadId = 0;
    String threadName = null;
    /**
     * Null marks a discarded record: createRecord allocates it only when the level was loggable,
     * and both submit and isDiscarded test it.
     */
    StringBuilder content = null;

    private LogRecord() {
    }

    private LogRecord(String tag, LogLevel level) {
        this.tag = tag;
        this.level = level;
    }

    public static boolean isNullOrDiscarded(final LogRecord log) {
        return log == null ? true : log.isDiscarded();
    }

    /**
     * Starts the writer before publishing the node. Records submitted before this call stay
     * queued, because the writer does not exist yet as a running loop.
     */
    public static synchronized void setLoggerImpl(BaseLogNode node) {
        LogRecord.startWorker();
        LogRecord.loggerImpl = node;
    }

    public static LogRecord newInfoRecord(final String tag) {
        return createRecord(tag, LogLevel.INFO);
    }

    public static LogRecord newOutRecord(final String tag) {
        return createRecord(tag, LogLevel.OUT);
    }

    public static LogRecord newVerboseRecord(final String tag) {
        return createRecord(tag, LogLevel.VERBOSE);
    }

    public static LogRecord newWarnRecord(final String tag) {
        return createRecord(tag, LogLevel.WARN);
    }

    /**
     * The level is checked before the record is built, and createRecord checks it again. The
     * untagged log*Message helpers share this pattern with a null tag.
     */
    public static void logDebugMessage(String message) {
        if (isDebugEnabled()) {
            createRecord(null, LogLevel.DEBUG)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static LogRecord newDebugRecord() {
        return createRecord(null, LogLevel.DEBUG);
    }

    public static void logInfoMessage(String message) {
        if (isInfoLoggable()) {
            createRecord(null, LogLevel.INFO)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static boolean isDebugLoggable(final String tag) {
        return isLoggable(tag, LogLevel.DEBUG);
    }

    public static boolean isErrorLoggable(final String tag) {
        return isLoggable(tag, LogLevel.ERROR);
    }

    public static LogRecord newVerboseRecordUntagged() {
        return createRecord(null, LogLevel.VERBOSE);
    }

    public static LogRecord newWarnRecordUntagged() {
        return createRecord(null, LogLevel.WARN);
    }

    /**
     * Returns a record with no content buffer; the writer's wakeUp queues one to end its loop.
     */
    public static LogRecord newRecord() {
        return new LogRecord();
    }

    public static synchronized BaseLogNode getLoggerImpl() {
        return loggerImpl;
    }

    public static void logOutMessage(String message) {
        if (isOutLoggable()) {
            createRecord(null, LogLevel.OUT)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    /**
     * Throws NullPointerException when no node is installed; HiAppLogger.initLogger installs one
     * before calling this.
     */
    public static synchronized void setLogPath(final String path) {
        checkLogger(loggerImpl);
        if (loggerImpl != null) {
            loggerImpl.setLogPath(path);
        }
    }

    public static void logVerboseMessage(String message) {
        if (isVerboseLoggable()) {
            createRecord(null, LogLevel.VERBOSE)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static void logWarnMessage(String message) {
        if (isWarnLoggable()) {
            createRecord(null, LogLevel.WARN)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static boolean isInfoLoggable() {
        return isLoggable(null, LogLevel.INFO);
    }

    private boolean isLoggable() {
        return isLoggable(tag, level);
    }

    public static boolean isOutLoggable() {
        return isLoggable(null, LogLevel.OUT);
    }

    public static boolean isVerboseLoggable() {
        return isLoggable(null, LogLevel.VERBOSE);
    }

    public static boolean isWarnLoggable() {
        return isLoggable(null, LogLevel.WARN);
    }

    public static void startWorker() {
        if (!LogRecord.worker.isAlive()) {
            LogRecord.worker.start();
        }
    }

    @Override
    public String toString() {
        LogBuilder builder = LogBuilder.create();
        appendHeader(builder);
        appendRecord(builder);
        return builder.build();
    }

    /**
     * After resizing, queues an untagged INFO record that starts with a newline.
     */
    public static synchronized void setMaxBufferSize(long maxSize) {
        checkLogger(loggerImpl);
        if (loggerImpl != null) {
            loggerImpl.setMaxBufferSize(maxSize);
            newInfoRecordUntagged()
                    .appendNewline()
                    .appendIfEnabled(getPlaceholder(true))
                    .submit();
        }
    }

    public static void logInfo(final String tag, final String message) {
        if (isInfoLoggableFor(tag)) {
            createRecord(tag, LogLevel.INFO)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static void logOut(final String tag, final String message) {
        if (isOutLoggableFor(tag)) {
            createRecord(tag, LogLevel.OUT)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static void logVerbose(final String tag, final String message) {
        if (isVerboseLoggableFor(tag)) {
            createRecord(tag, LogLevel.VERBOSE)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static void logWarn(final String tag, final String message) {
        if (isWarnLoggableFor(tag)) {
            createRecord(tag, LogLevel.WARN)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static void logErrorMessage(String message) {
        if (isErrorEnabled()) {
            createRecord(null, LogLevel.ERROR)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public static LogRecord newInfoRecordUntagged() {
        return createRecord(null, LogLevel.INFO);
    }

    public static LogRecord newOutRecordUntagged() {
        return createRecord(null, LogLevel.OUT);
    }

    public static boolean isInfoLoggableFor(String tag) {
        return isLoggable(tag, LogLevel.INFO);
    }

    public static boolean isOutLoggableFor(String tag) {
        return isLoggable(tag, LogLevel.OUT);
    }

    public static boolean isVerboseLoggableFor(String tag) {
        return isLoggable(tag, LogLevel.VERBOSE);
    }

    public static boolean isWarnLoggableFor(String tag) {
        return isLoggable(tag, LogLevel.WARN);
    }

    public static LogRecord newOutRecordNoTag() {
        return createRecord(null, LogLevel.OUT);
    }

    public static LogRecord newDebugRecordTagged(final String tag) {
        return createRecord(tag, LogLevel.DEBUG);
    }

    public static LogRecord newErrorRecord() {
        return createRecord(null, LogLevel.ERROR);
    }

    /**
     * Returns null when no node is installed, and appendRecord then leaves out the node tag.
     */
    public static String getCurrentTag() {
        BaseLogNode node = getLoggerImpl();
        if (node == null) {
            return null;
        }
        return node.getTag();
    }

    public static boolean isDebugEnabled() {
        return isLoggable(null, LogLevel.DEBUG);
    }

    public static boolean isErrorEnabled() {
        return isLoggable(null, LogLevel.ERROR);
    }

    public static LogRecord newErrorRecordTagged(final String tag) {
        return createRecord(tag, LogLevel.ERROR);
    }

    /**
     * Returns the record without submitting it, so the caller must still call submit.
     */
    public static <T> LogRecord newOutRecordWith(T data) {
        return createRecord(null, LogLevel.OUT)
                .appendIfEnabled(data);
    }

    /**
     * True for records whose level was not loggable at creation, and for records from newRecord.
     */
    public boolean isDiscarded() {
        return content == null;
    }

    public LogRecord appendNewline() {
        return appendIfEnabled('\n');
    }

    /**
     * Runs on the writer thread and does nothing when no node is installed at that moment.
     */
    void flushRecord() {
        final BaseLogNode logger = getLoggerImpl();
        if (logger != null) {
            logger.write(this);
        }
    }

    public static void logError(final String tag, final String message) {
        if (isErrorLoggable(tag)) {
            createRecord(tag, LogLevel.ERROR)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    /**
     * Throws NullPointerException when no node is installed; a null tag is looked up as the empty
     * tag.
     */
    public static LogLevel getLevelConfig(String tag, LogLevel def) {
        final BaseLogNode logger = getLoggerImpl();
        checkLogger(logger);
        return logger.getLevelConfig(tag == null ? EMPTY : tag, def);
    }

    private <T> LogRecord appendContent(T data) {
        content.append(data);
        return this;
    }

    /**
     * False when no node is installed.
     */
    public static boolean isLoggerActive() {
        final BaseLogNode logger = getLoggerImpl();
        return logger == null ? false : logger.isActive();
    }

    /**
     * With no node installed, every level counts as loggable. Records are therefore built and
     * queued before setup, and they are written once a node is set and the writer starts.
     */
    public static boolean isLoggable(final String tag, final LogLevel level) {
        final BaseLogNode logger = getLoggerImpl();
        if (logger == null) {
            return true;
        }
        return logger.isLoggable(tag == null ? EMPTY : tag, level);
    }

    public static void logDebug(final String tag, final String message) {
        if (isDebugLoggable(tag)) {
            createRecord(tag, LogLevel.DEBUG)
                    .appendIfEnabled(message)
                    .submit();
        }
    }

    public String formatHeader() {
        LogBuilder builder = LogBuilder.create();
        appendHeader(builder);
        return builder.build();
    }

    /**
     * Returns EMPTY for a null throwable; otherwise returns the full printStackTrace output,
     * including causes.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return EMPTY;
        }
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Loggability is checked once here, with a null tag turned into an empty one. Only an accepted
     * record gets a timestamp, a thread identity and a 32-character initial buffer. The thread
     * recorded is the caller's, not the writer's.
     */
    public static LogRecord createRecord(final String tag, final LogLevel level) {
        String logTag = tag;
        if (logTag == null) {
            logTag = "";
        }

        LogRecord result = new LogRecord(logTag, level);
        if (result.isLoggable()) {
            result.timeMillis = System.currentTimeMillis();
            Thread thread = Thread.currentThread();
            result.threadId = thread.getId();
            result.threadName = thread.getName();
            result.content = new StringBuilder(32);
        }
        return result;
    }

    public static void setDebugMode(final boolean enabled) {
        BaseLogNode impl = getLoggerImpl();
        if (impl != null) {
            impl.setDebugMode(enabled);
        }
    }

    /**
     * Re-checks loggability on every append, so a level change after creation can stop further
     * text from being added.
     */
    public <T> LogRecord appendIfEnabled(T data) {
        if (isLoggable()) {
            appendContent(data);
        }
        return this;
    }

    public static void setLevel(LogLevel level) {
        final BaseLogNode logger = getLoggerImpl();
        checkLogger(logger);
        logger.setLevel(level);
    }

    /**
     * Queues only records that were accepted at creation; the node's write runs later on the
     * writer thread.
     */
    public void submit() {
        if (content != null) {
            worker.enqueue(this);
        }
    }

    /**
     * Writes the formatted time, then the record tag and the level, each in square brackets, so
     * tag Net gives [Net] followed by [level].
     */
    public LogBuilder appendHeader(LogBuilder buffer) {
        buffer.append(dateFormat.format(this.timeMillis))
                .append('[').append(this.tag).append(']')
                .append('[').append(this.level).append(']');
        return buffer;
    }

    private static void checkLogger(BaseLogNode logger) {
        if (logger == null) {
            throw new NullPointerException("loggerImpl_ is null, should call setLogger() first.");
        }
    }

    public LogRecord appendThrowable(Throwable throwable) {
        if (isLoggable()) {
            appendContent('\n').appendContent(stackTraceToString(throwable));
        }
        return this;
    }

    public <T> void appendAndSubmit(T data) {
        appendIfEnabled(data);
        submit();
    }

    /**
     * Call only on a non-discarded record, since it reads content. The layout is an optional [node
     * tag], the thread name, the thread id in braces, a <<< level >>> marker only for ASSERT,
     * ERROR and WARN, then a space and the content. Thread main with id 1 and content x at INFO
     * gives main{1} x after any node tag.
     */
    public LogBuilder appendRecord(LogBuilder buffer) {
        String currentTag = getCurrentTag();
        if (currentTag != null && currentTag.length() > 0) {
            buffer.append('[').append(currentTag).append(']');
        }
        buffer.append(this.threadName).append('{').append(this.threadId).append('}');

        if (this.level == LogLevel.ASSERT || this.level == LogLevel.ERROR || this.level == LogLevel.WARN) {
            buffer.append(" <<< ").append(this.level).append(" >>>");
        }

        buffer.append(' ').append(this.content.toString());
        return buffer;
    }

    public String formatRecord() {
        LogBuilder builder = LogBuilder.create();
        appendRecord(builder);
        return builder.build();
    }

    private static final String TAG = "Logger";

    /**
     * Background loop fed by enqueue, in which each runOnce handles at most one record.
     */
    public static class LogWriterThread extends LoopThread {
        private BlockingQueue<LogRecord> pending = new LinkedBlockingQueue<LogRecord>();

        public LogWriterThread() {
            super("logger");
        }

        @Override
        protected boolean isDaemonThread() {
            return true;
        }

        /**
         * The queue has no capacity given, so its bound is Integer.MAX_VALUE, and offer returns
         * false only beyond that.
         */
        public void enqueue(final LogRecord log) {
            if (!pending.offer(log)) {
                Logger.debug(TAG, "offer Logger to BlockingQueue failed!");
            }
        }

        @Override
        protected boolean runOnce() {
            try {
                if (getLoggerImpl() != null) {
                    // The three-second timeout returns null when the queue is idle. Null counts as
                    // discarded and is not non-null, so the loop just runs again.
                    LogRecord log = pending.poll(3, TimeUnit.SECONDS);
                    if (!isNullOrDiscarded(log)) {
                        log.flushRecord();
                    } else {
                        // an empty record, queued by wakeUp(), ends the loop
                        if (log != null) {
                            return false;
                        }
                    }
                } else {
                    // Without a node, the queue is left alone and records wait until a node is
                    // installed.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException ex) {
            }
            // An interrupted poll or sleep is swallowed, and returning true keeps the loop
            // running.
            return true;
        }

        @Override
        protected void onStop() {
        }

        @Override
        protected void wakeUp() {
            if (!pending.offer(LogRecord.newRecord())) {
                Logger.debug(TAG, "offer Logger to BlockingQueue failed!");
            }
        }
    }

    public static String getPlaceholder(boolean condition) {
        return condition ? EMPTY : EMPTY;
    }
}
