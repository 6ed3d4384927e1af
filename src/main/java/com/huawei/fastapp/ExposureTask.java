/*
 * Decides, once per scheduled run, which items of a position-indexed set of views have been shown,
 * and hands their details to the exposure manager. Subclasses supply the visible index range, the
 * view at each position, the last exposure time and the detail records. run skips the whole pass
 * when less than DELAY_MS has passed since the last exposure, and trims a hidden item at either
 * end of the range. Otherwise it forwards the non-empty detail list together with the subclass's
 * exposure type. Every instance runs on one lazily created executor shared by all subclasses.
 */
package com.huawei.fastapp;

import android.view.View;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 抽象曝光工作类<br/>
 * 每个实例代表一次曝光，必须调用scheduleNow或scheduleDelayed，
 * <b>不能工程化当做循环任务使用，请参考TimerTask</b><br/>
 * @see Timer
 * @see TimerTask
 */
public abstract class ExposureTask extends TimerTask {

    private static final String TAG = "AbsExposureTask";

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_ADVANCED = 1;
    /** 曝光最小间隔及延迟执行时间：995 ms */
    public static final int DELAY_MS = 995;

    private static final int CORE_POOL_SIZE = 8;

    private static final long KEEP_ALIVE_SECONDS = 10L;

    /**
     * Shared by every task; created on the first schedule call under schedulerLock and never
     * replaced afterwards.
     */
    private static ScheduledExecutorService scheduler;
    private static final Object schedulerLock = new Object();

    private static ScheduledExecutorService getScheduler() {
        synchronized (schedulerLock) {
            if (scheduler == null) {
                ScheduledThreadPoolExecutor exec =
                        new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new ExposureThreadFactory());
                exec.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                // With core timeout allowed, all eight threads may exit after 10 idle seconds, so
                // the pool holds no threads while no exposures are pending.
                exec.allowCoreThreadTimeOut(true);
                scheduler = exec;
            }
            return scheduler;
        }
    }

    /***
     * 获取可见区间内的曝光数据
     *
     * @param firstVisibleIndex 第一个可见item的index
     * @param lastVisibleIndex 最后一个可见item的index
     * @return 曝光数据，为空时不曝光
     */
    protected abstract List<ExposureDetail> getExposureDetails(int firstVisibleIndex, int lastVisibleIndex);

    /***
     * @return 长度大于等于2的数组，第一个元素是可见item的第一个index, 第二个元素是可见item的最后一个index
     */
    protected abstract int[] getPositions();

    /**
     * @return 返回{@link ExposureTask#TYPE_NORMAL}和
     * {@link ExposureTask#TYPE_ADVANCED}中的一个
     * @see ExposureTask#TYPE_NORMAL
     * @see ExposureTask#TYPE_ADVANCED
     */
    protected abstract int getExposureType();

    /**
     * @return 上次曝光时间，单位毫秒
     */
    protected abstract long getLastExposureTime();

    /**
     * 通过{@link #isExposureDue()}判断是否需要曝光
     * @return true: 间隔时间已经>={@link #DELAY_MS}，false: 未到曝光间隔时间
     */
    protected boolean isExposureDue() {
        final long deltaTime = System.currentTimeMillis() - getLastExposureTime();
        // Subtracting before comparing decides the boundary: with the last exposure at 1000 and
        // now 1994, 994 minus 995 is -1 and the run is skipped; at 1995 the result is 0 and the
        // run proceeds.
        return deltaTime - DELAY_MS >= 0;
    }

    /**
     * @return false: 最后一个item不可见且其前一个item也不可见时，本次不曝光
     */
    protected boolean allowsPartialExposure() {
        return true;
    }
    protected abstract View getViewAt(int position);

    protected boolean isViewVisible(int position) {
        final View view = getViewAt(position);
        return ExposureHelper.isViewVisibleEnough(view);
    }

    public ScheduledFuture scheduleDelayed() {
        // Runs this task once, 995 ms from now, on the shared scheduler; the returned future can
        // cancel it before it fires.
        return getScheduler().schedule(this, DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * 请使用{@link #scheduleDelayed()}代替
     * @see Timer
     * @see TimerTask
     */
    @Deprecated
    public void scheduleOnTimer(Timer timer) {
        scheduleDelayed();
    }

    public ScheduledFuture scheduleNow() {
        return getScheduler().schedule(this, 0L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        if (!isExposureDue()) {
            return;
        }
        final int[] positions = getPositions();
        if (positions.length <= 1) {
            AppLogger.warnLog(TAG, "positions is too short, length: " + positions.length);
            return;
        }
        final int first = positions[0],
                last = positions[1];
        // Either index being negative ends the run without reporting anything.
        if (first < 0 || last < 0) {
            return;
        }
        if (first == last && !isViewVisible(first)) {
            // only one position, and the view is not visible;
            return;
        }
        int visibleFirstIndex = first;
        int visibleLastIndex = last;
        if (!isViewVisible(first)) {
            // At most one item is dropped at each end: range 3..8 with items 3 and 8 hidden
            // becomes 4..7, and whether 4 or 7 is visible is not checked here.
            visibleFirstIndex++;
        }
        if (!isViewVisible(last)) {
            visibleLastIndex--;
            // When partial exposure is refused, a hidden last item whose predecessor is also
            // hidden ends the run; for example, with 8 and 7 both hidden nothing is reported.
            if (!allowsPartialExposure() && !isViewVisible(visibleLastIndex)) {
                return;
            }
        }
        final List<ExposureDetail> details = getExposureDetails(visibleFirstIndex, visibleLastIndex);
        if (ListUtils.isEmpty(details)) {
            return;
        }

        ExposureHelper.getExposureManager().addExposures(getExposureType(), details);
    }

    private static class ExposureThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Each factory numbers its threads from 0, so the first thread is named "Exposure
            // thread #0".
            return new Thread(runnable, "Exposure thread #" + threadCount.getAndIncrement());
        }
    }

}
