/*
 * Installs a recording LogDelegate in Logger, calls the static warn and info methods, and checks
 * which delegate methods were reached and in what order. Logger holds its delegate statically, so
 * the earlier one is read through reflection from the static field "delegate" before the swap.
 * That saved delegate is restored after each test.
 */
package com.huawei.appmarket.sdk.logging.delegate;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each static method reaches the delegate method of the same level.
 */
public class LoggerTest {

    private final List<String> calls = new ArrayList<>();

    private Object previous;

    @Before
    public void setUp() throws Exception {
        // get(null) works because the field is static, and setAccessible lets the test read it
        // whatever its access modifier.
        Field field = Logger.class.getDeclaredField("delegate");
        field.setAccessible(true);
        previous = field.get(null);
        // Each level method writes its level name and the message to calls; the other methods do
        // nothing, so only debug, warn, info and error leave a trace.
        Logger.setLogger(new Logger.LogDelegate() {
            @Override
            public void debug(String tag, String msg) {
                calls.add("debug " + msg);
            }

            @Override
            public void warn(String tag, String msg) {
                calls.add("warn " + msg);
            }

            @Override
            public void info(String tag, String msg) {
                calls.add("info " + msg);
            }

            @Override
            public void error(String tag, String msg, Throwable tr) {
                calls.add("error " + msg);
            }

            @Override
            public void logException(Throwable tr) {
            }

            @Override
            public <T> void logObject(String tag, T object) {
            }

            @Override
            public void logMessage(String content) {
            }

            @Override
            public String getTag() {
                return "T";
            }
        });
    }

    @After
    public void tearDown() {
        // The cast is needed because the saved value was read as Object; if the field held null,
        // null is set back.
        Logger.setLogger((Logger.LogDelegate) previous);
    }

    @Test
    public void warnAndInfoReachTheirOwnLevels() {
        Logger.warn("T", "disk almost full");
        Logger.info("T", "started");

        List<String> expected = new ArrayList<>();
        expected.add("warn disk almost full");
        expected.add("info started");
        // An exact list match shows that each call reached only its own level and nothing else was
        // logged through the delegate.
        assertEquals(expected, calls);
    }
}
