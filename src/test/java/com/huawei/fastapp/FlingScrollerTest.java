/*
 * Checks that a fling started with a nonzero velocity is still running right after it starts.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlingScrollerTest {

    @Test
    public void runningFlingIsNotFinishedAndStillComputes() {
        FlingScroller scroller = new FlingScroller(RuntimeEnvironment.getApplication());
        scroller.fling(0, 0, 3000, 0, 0, 10000, 0, 0, 0, 0);
        assertFalse(scroller.isFinished());
        // computeScrollOffset returning true means there was still an offset to compute, which
        // agrees with isFinished being false.
        assertTrue(scroller.computeScrollOffset());
    }
}
