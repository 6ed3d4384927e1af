/*
 * Checks that formatRelativeTime picks "Just now", minutes or hours by the time's age, falls back
 * to a month/day clock date for older times, and gives an empty string without a context.
 */
package com.huawei.fastapp.app.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Scene cards show when a place was found: just now, minutes, hours, then the date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeAgoFormatterTest {

    @Test
    public void picksUnitByAge() {
        Context context = RuntimeEnvironment.getApplication();
        TimeAgoFormatter formatter = new TimeAgoFormatter();
        long now = System.currentTimeMillis();
        assertEquals("Just now", formatter.formatRelativeTime(context, now - 30_000L));
        // A time ten minutes in the future also reads "Just now".
        assertEquals("Just now", formatter.formatRelativeTime(context, now + 600_000L));
        // 150,000 ms is 2.5 minutes and reads "2 minutes", so the count is rounded down.
        assertEquals("2 minutes ago", formatter.formatRelativeTime(context, now - 150_000L));
        // 3,700,000 ms is about 61.7 minutes and reads "1 hour".
        assertEquals("1 hour ago", formatter.formatRelativeTime(context, now - 3_700_000L));
        // Thirteen hours back is expected in the date form, built here with the US locale.
        long old = now - 13L * 3_600_000L;
        assertEquals(new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(new Date(old)),
                formatter.formatRelativeTime(context, old));
        assertEquals("", formatter.formatRelativeTime(null, now));
    }
}
