package com.huawei.appgallery.lazyload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An action appended on one thread while another fires the same data class still runs, at the next fire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LazyLoadManagerTest {

    static class Holder {
    }

    @Test
    public void actionAppendedDuringFireRunsAtNextFire() throws InterruptedException {
        List<String> ran = new CopyOnWriteArrayList<>();
        LazyLoadManager.appendLazyLoadAction(Holder.class, () -> ran.add("first"));
        Thread appender = new Thread(() -> LazyLoadManager.appendLazyLoadAction(Holder.class, () -> ran.add("second")));
        // The firing thread holds the holder's monitor, as a running action does, while the other thread appends.
        synchronized (Holder.class) {
            appender.start();
            while (appender.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            LazyLoadManager.fireLazyLoad(Holder.class);
        }
        appender.join();
        LazyLoadManager.fireLazyLoad(Holder.class);

        assertEquals("[first, second]", ran.toString());
    }
}
