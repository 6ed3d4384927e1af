/*
 * Abstract one-shot task that, a second after scheduling, collects exposure details for the list
 * rows that are visible enough and queues them for upload. Subclasses supply the visible position
 * range, the row views, the detail objects, the last scroll time and the service type. run does
 * nothing if the list scrolled within the last second, drops the first or last position when its
 * view is under half visible, adds the details to the provider and asks a new ExposureController
 * to dispatch them. All tasks share one lazily built scheduled pool of four threads.
 */
package app.exposure.card;

import android.view.View;

import app.memory.util.ListUtils;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.service.exposure.bean.ExposureDetail;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 卡片曝光任务抽象方法
 */
public abstract class ExposureTask extends TimerTask {
    public static final int DELAY_MILLIS = 1 * 1000;

    public static final int MODE_ALL = 0;

    public static final int MODE_SINGLE = 1;
    private static final String TAG = "AbsExposureTask";
    private static final int POOL_SIZE = 4;
    private static final long KEEP_ALIVE_SECONDS = 10L;
    private static final Object executorLock = new Object();
    /**
     * Used only for visibility checks; run creates a separate controller for dispatching.
     */
    private ExposureController controller = new ExposureController();
    private static ScheduledExecutorService executor;

    /**
     * 创建用于曝光的线程池
     */
    private static ScheduledExecutorService getExecutor() {
        // Creation happens under the lock so concurrent first calls build only one pool.
        synchronized (executorLock) {
            if (executor == null) {
                ScheduledThreadPoolExecutor newExecutor = new ScheduledThreadPoolExecutor(POOL_SIZE,
                        new ExposureThreadFactory());
                newExecutor.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                // Core threads also exit after ten idle seconds, so the pool holds no threads when
                // no tasks arrive.
                newExecutor.allowCoreThreadTimeOut(true);
                executor = newExecutor;
            }
        }

        return executor;
    }

    /**
     * 将任务提交到曝光线程池
     *
     * @param timer 未使用
     */
    @Deprecated
    public void scheduleFromTimer(Timer timer) {
        scheduleTask();
    }

    protected boolean isViewVisible(int position) {
        View viewChild = getExposureView(position);
        return controller.isExposed(viewChild);
    }

    public void scheduleTask() {
        // Each call schedules one run after 1000 ms; calling it twice runs the task twice.
        getExecutor().schedule(this, DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        long curTime = System.currentTimeMillis();
        long interval = curTime - getLastScrollTime();
        // If the last scroll was 700 ms ago, 700 minus 1000 is negative and this run does nothing;
        // nothing here schedules it again.
        boolean isTimeMoveEnough = (interval - DELAY_MILLIS >= 0);
        if (!isTimeMoveEnough) {
            return;
        }

        int[] positions = getExposedPositions();
        // The array must hold at least the first and last visible positions.
        if (positions.length <= 1) {
            HiAppLogger.warn2(TAG, "positions is too short, length: " + positions.length);
            return;
        }
        int first = positions[0];
        int last = positions[1];
        if (first < 0 || last < 0) {
            return;
        }
        // A single visible row must itself pass the half-visible check; if it does, the range
        // stays that one row.
        if (first == last) {
            if (!isViewVisible(first)) {
                return;
            }
        }
        int firstIndex = first;
        int lastIndex = last;
        // Edge rows under half visible are dropped: positions 3 to 8 with row 3 partly hidden
        // become 4 to 8. If both rows of the range 3 to 4 fail, the subclass receives 4 to 3.
        if (!isViewVisible(first)) {
            firstIndex = first + 1;
        }
        if (!isViewVisible(last)) {
            lastIndex = last - 1;
        }
        List<ExposureDetail> exposureDetails = getExposureDetails(firstIndex, lastIndex);

        // 没有可曝光数据
        if (ListUtils.isEmpty(exposureDetails)) {
            return;
        }

        ExposureDataProvider controller = ExposureDataProvider.getInstance();
        controller.addDetails(exposureDetails, getServiceType());
        // dispatchExposure blocks the request when the user has not agreed to the protocol.
        new ExposureController().dispatchExposure(controller, getServiceType());
    }

    protected abstract View getExposureView(int position);

    protected abstract List<ExposureDetail> getExposureDetails(int firstIndex, int lastIndex);

    protected abstract long getLastScrollTime();

    protected abstract int[] getExposedPositions();

    protected abstract int getServiceType();

    /**
     * 曝光线程使用的线程工厂
     */
    private static class ExposureThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 0, and only one factory exists per pool.
            return new Thread(r, "Exposure thread #" + threadCounter.getAndIncrement());
        }
    }

}
