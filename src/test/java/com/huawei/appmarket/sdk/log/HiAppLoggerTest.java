/*
 * Replaces the LogRecord logger with a node that keeps the formatted headers of records carrying
 * this test's tag. It then logs through HiAppLogger, used as a Logger.LogDelegate, and waits for a
 * header to arrive. setUp saves the earlier logger and tearDown puts it back.
 */
package com.huawei.appmarket.sdk.log;

import static org.junit.Assert.assertEquals;

import com.huawei.appmarket.sdk.log.core.BaseLogNode;
import com.huawei.appmarket.sdk.log.core.LogRecord;
import com.huawei.appmarket.sdk.logging.delegate.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A debug call through the delegate interface is recorded at debug level.
 */
public class HiAppLoggerTest {

    private static final String TAG = "HiAppLoggerTest";

    /**
     * A blocking queue, so that poll with a timeout can wait for a write that happens later or on
     * another thread.
     */
    private final BlockingQueue<String> headers = new LinkedBlockingQueue<>();

    private BaseLogNode previous;

    @Before
    public void setUp() {
        previous = LogRecord.getLoggerImpl();
        LogRecord.setLoggerImpl(new BaseLogNode(null, 0) {
            @Override
            public void write(LogRecord record) {
                String header = record.formatHeader();
                // Only headers with this tag are kept, so records from other code never reach the
                // queue.
                if (header.contains("[" + TAG + "]")) {
                    headers.add(header);
                }
            }
        });
    }

    @After
    public void tearDown() {
        LogRecord.setLoggerImpl(previous);
    }

    @Test
    public void debugIsRecordedAtDebugLevel() throws InterruptedException {
        Logger.LogDelegate delegate = new HiAppLogger();
        delegate.debug(TAG, "cache hit");

        // poll returns null if nothing is written within 10 seconds, and that fails the
        // comparison.
        assertEquals("[" + TAG + "][DEBUG]", headers.poll(10, TimeUnit.SECONDS));
    }
}
