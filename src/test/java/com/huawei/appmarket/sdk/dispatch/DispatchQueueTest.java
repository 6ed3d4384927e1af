/*
 * Runs work on separate DispatchQueue instances and records the order in which tasks ran in one
 * shared thread-safe list. One test submits the same serial item twice among other serial tasks.
 * Another keeps the concurrent workers busy, queues normal and high priority items, and then frees
 * one worker. A helper, called from the first test, checks that two concurrent tasks overlap in
 * time.
 */
package com.huawei.appmarket.sdk.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Background dispatch: serial tasks run in order, waiting concurrent tasks run high priority first, then in
 * submission order; an item runs only once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DispatchQueueTest {

    /**
     * CopyOnWriteArrayList because worker threads append to it while the test thread reads it.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    /**
     * Each recorded task appends its name before counting down, so once the latch reaches zero
     * every counted name is already in the list.
     */
    private DispatchTask record(String name, CountDownLatch done) {
        return () -> {
            ran.add(name);
            done.countDown();
        };
    }

    @Test
    public void serialTasksRunOnceInOrder() throws InterruptedException {
        DispatchQueue queue = new DispatchQueue("t1");
        CountDownLatch done = new CountDownLatch(3);
        // This item object is submitted twice, and the expected list holds "a" only once, so the
        // second submission does not make it run again.
        DispatchWorkItem first = new DispatchWorkItem(ExecutionMode.SERIAL, Priority.NORMAL, record("a", done));
        queue.async(first);
        queue.async(record("b", done));
        queue.async(first);
        queue.async(record("c", done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The 100 ms pause gives a late second run of "a" time to land in the list before the
        // order is compared.
        Thread.sleep(100);
        assertEquals(List.of("a", "b", "c"), ran);
        assertEquals(DispatchWorkItem.ItemState.FINISHED, first.getState());
        // The overlap check uses its own queue and its own latches and does not touch ran.
        concurrentTasksRunSideBySide();
    }

    @Test
    public void waitingConcurrentTasksRunByPriority() throws InterruptedException {
        DispatchQueue queue = new DispatchQueue("t2");
        // All four workers are kept busy, so the next items wait; one worker is then freed.
        CountDownLatch started = new CountDownLatch(4);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch releaseOthers = new CountDownLatch(1);
        // Worker 0 waits on release and workers 1 to 3 wait on releaseOthers, so counting down
        // release frees exactly one worker while three stay busy.
        for (int i = 0; i < 4; i++) {
            CountDownLatch own = i == 0 ? release : releaseOthers;
            queue.async(ExecutionMode.CONCURRENT, () -> {
                started.countDown();
                try {
                    own.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        // The recorded items are queued only after all four workers have started, so none of them
        // can start before a worker is freed.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        CountDownLatch done = new CountDownLatch(3);
        queue.async(ExecutionMode.CONCURRENT, record("n1", done));
        queue.async(ExecutionMode.CONCURRENT, record("n2", done));
        // The high priority item is queued last, yet with a single free worker it runs first,
        // giving h, n1, n2.
        queue.async(new DispatchWorkItem(ExecutionMode.CONCURRENT, Priority.HIGH, record("h", done)));
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("h", "n1", "n2"), ran);
        // Frees the three other workers so their threads don't stay blocked until their 5 second
        // wait ends.
        releaseOthers.countDown();
    }

    /** Two concurrent tasks that wait for each other both finish: they run at the same time. */
    private void concurrentTasksRunSideBySide() throws InterruptedException {
        // Each task counts down both and then waits for it to reach zero, which happens only if
        // the other task has also started; that needs both running at once, and run one after the
        // other the first wait would time out after 2 seconds and met would not reach zero.
        DispatchQueue queue = new DispatchQueue("t3");
        CountDownLatch both = new CountDownLatch(2);
        CountDownLatch met = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            queue.async(ExecutionMode.CONCURRENT, () -> {
                both.countDown();
                try {
                    if (both.await(2, TimeUnit.SECONDS)) {
                        met.countDown();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        // The 5 second limit covers the 2 second wait inside the tasks.
        assertTrue(met.await(5, TimeUnit.SECONDS));
    }
}
