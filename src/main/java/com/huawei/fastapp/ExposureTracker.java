/*
 * Tracks how much of each registered component's host view is visible and, when the component
 * stops being shown, reports its exposure as a "seereport" event. Components are keyed by ref in
 * three concurrent maps holding weak component references, exposure attributes and weak attach
 * listeners; registerComponent fills them, and unregisterComponent and onDestroy empty them. A
 * window attach schedules one delayed check on a shared scheduler thread, which posts
 * checkAllExposures to the main thread; layout completion and view attach also trigger checks.
 * Each check starts or extends tracking, while detach and destruction go through triggerEvent to
 * handleHidden, which computes the duration, fires the event and resets the attributes.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于跟踪控件的曝光情况
 * 1.找到一段时间内控件是否曝光
 * 2.如果曝光的话，上报曝光时长
 */
public class ExposureTracker
       implements ViewTreeObserver.OnWindowAttachListener, CompletionListener, ExposureStateListener {
    private static final int INITIAL_CAPACITY = 6;

    /**
     * 表示完全曝光因子
     */
    private static final int FULL_PERCENT = 100;

    public static final String DATA_KEY = "data";

    private static final String TAG = ExposureTracker.class.getSimpleName();

    /**
     * 用于记录最近一次检测曝光的时间
     */
    private long lastCheckTime = 0L;

    /**
     * Assigned in onWindowAttached and cleared under lock in cancelTimer.
     */
    private ScheduledFuture checkFuture;

    /**
     * 用于记录onWindowAttached被调用的时间戳
     */
    private long attachTime = 0L;

    /**
     * 宿主window的attach状态
     */
    private boolean windowAttached = false;

    /**
     * 为true时忽略onWindowDetached
     */
    private boolean detachGuard = false;

    /**
     * Guards only the cancel-and-clear of checkFuture.
     */
    private final Object lock = new Object();

    /**
     * weak references container of exposure target components
     */
    private final ConcurrentHashMap<String, WeakReference<WXComponent>> componentRefs =
           new ConcurrentHashMap<String, WeakReference<WXComponent>>(INITIAL_CAPACITY);

    /**
     * container of exposure attr
     */
    private final ConcurrentHashMap<String, ExposureAttr> exposureAttrs =
           new ConcurrentHashMap<String, ExposureAttr>(INITIAL_CAPACITY);

    /**
     * 使用弱引用, 监听控件与window attach状态
     */
    private final ConcurrentHashMap<String, WeakReference<View.OnAttachStateChangeListener>>
            attachListeners =
           new ConcurrentHashMap<String, WeakReference<View.OnAttachStateChangeListener>>(
                  INITIAL_CAPACITY);

    /**
     * 增加控件onAttachChangeListener
     * @param component 组件
     */
    private void addAttachListener(WXComponent component) {
        View view = component.getHostView();
        if (view == null) {
            return;
        }
        ExposureAttachListener listener = new ExposureAttachListener(this, component);
        // Only a weak reference is kept, keyed by ref, so that removeAttachListener can find the
        // same listener instance on the view.
        attachListeners.put(component.getRef(), new WeakReference<View.OnAttachStateChangeListener>(
               listener));
        view.addOnAttachStateChangeListener(listener);
    }

    private void cancelTimer() {
        // The pending check is cancelled only if less than DELAY_MS has passed since the last
        // attach: an attach at 0 and a detach at 500 cancel it, while a detach at 1200 leaves it
        // alone.
        long duration = System.currentTimeMillis() - getAttachTime();
        if (duration < ExposureTimerTask.DELAY_MS) {
            synchronized (lock) {
                if (checkFuture != null) {
                    // Passing false lets a run that has already started finish.
                    checkFuture.cancel(false);
                    checkFuture = null;
                }
            }
        }
    }

    private boolean isRegistered(@NonNull WXComponent component) {
        WeakReference<WXComponent> ref = componentRefs.get(component.getRef());
        // A ref counts as registered only if it is mapped and its component has not been
        // collected; a cleared entry is treated as a first registration.
        return ref != null && ref.get() != null;
    }

    @NonNull
    private List<WXComponent> getRegisteredComponents() {
        List<WXComponent> value = new ArrayList<WXComponent>();
        // Callers iterate over this new list rather than the map, so removals during their loop,
        // as in onDestroy, do not affect the iteration.
        if (componentRefs == null || componentRefs.size() == 0) {
            return value;
        }
        for (Map.Entry<String, WeakReference<WXComponent>> entry : componentRefs.entrySet()) {
            WeakReference<WXComponent> weakRef = entry.getValue();
            // Missing or cleared references are skipped, and later entries are still returned.
            if (weakRef == null) {
                continue;
            }
            WXComponent cpx = weakRef.get();
            if (cpx == null) {
                continue;
            }
            value.add(cpx);
        }
        return value;
    }

    /**
     * get ExposureAttr of component
     * @param component 组件
     * @return ExposureAttr
     */
    private ExposureAttr getExposureAttr(@NonNull WXComponent component) {
        return exposureAttrs.get(component.getRef());
    }

    /**
     * 计算控件可见面积占其总面积的百分比
     *
     * @param view 当前控件
     * @return 可见百分比, 0-100
     */
    public static int getVisiblePercent(@NonNull View view) {
        // A view gives 0 if it is not VISIBLE itself, has zero size, is hidden by an ancestor, has
        // no local visible rect, or has a rect rejected by isRectInvisible.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (w == 0 || h == 0) {
            return 0;
        }

        Rect rect = new Rect();
        boolean isVisible = view.isShown();

        if (!isVisible || !view.getLocalVisibleRect(rect)) {
            return 0;
        }

        if (isRectInvisible(rect)) {
            return 0;
        }

        int totalArea = w * h;
        // Example: a 200x100 view with a visible rect of 200x40 gives 8000 * 100 / 20000 = 40.
        int visibleArea = (rect.right - rect.left) * (rect.bottom - rect.top);
        if (visibleArea >= totalArea) {
            return FULL_PERCENT;
        }
        // Integer division truncates, so a visible area of 199 out of 20000 gives 0.
        return visibleArea * FULL_PERCENT / totalArea;
    }

    private static boolean isRectInvisible(Rect rect) {
        // A rect lying entirely at or above 0 vertically, or at or left of 0 horizontally, counts
        // as invisible; for example, top -50 and bottom 0.
        if (rect.bottom <= 0 && rect.top <= 0) {
            return true;
        }
        if (rect.left <= 0 && rect.right <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断控件是否足够的可见
     * @param view 当前控件
     * @return true 表示rect可见比率达标
     */
    public static boolean isVisibleEnough(@NonNull View view) {
        // Any visible pixel is enough, because the threshold is a percent above 0.
        boolean visible = getVisiblePercent(view) > 0;
        if (!visible) {
            Log.d(TAG, "not enough visible");
        }
        return visible;
    }

    private void handleShown(@NonNull WXComponent component) {
        checkExposure(component);
    }

    private void handleHidden(@NonNull WXComponent component) {
        ExposureAttr exposureAttr = getExposureAttr(component);
        if (exposureAttr == null) {
            FastLogUtils.w(TAG, "onHostViewShowStateChanged exposureAttr of component "
                              + component + "is null");
            return;
        }
        // Nothing is reported for a component that has not been seen since its last reset.
        if (!exposureAttr.isTracking()) {
            return;
        }
        // Duration runs from the start time set in checkExposure, which is the first moment the
        // component was seen.
        exposureAttr.setDuration(System.currentTimeMillis() - exposureAttr.getStartTime());
        Log.i(TAG, "generate one exposure item，component"
                    + component + " + duration:" + exposureAttr.getDuration() + "ms");
        // 上报report
        exposureAttr.setTracking(false);
        // The event is fired before resetExposureAttr, while the duration and max percent still
        // hold this exposure's values.
        fireExposureEvent(component, exposureAttr);
        resetExposureAttr(exposureAttr);
    }

    private void removeAttachListener(@NonNull WXComponent component) {
        View view = component.getHostView();
        if (view == null) {
            return;
        }
        // The entry stays in attachListeners after removal; a later registration with the same ref
        // replaces it.
        WeakReference<View.OnAttachStateChangeListener> ref =
                attachListeners.get(component.getRef());
        if (ref != null) {
            view.removeOnAttachStateChangeListener(ref.get());
        }
    }

    private static void fireExposureEvent(WXComponent component, ExposureAttr attr) {
        // 上报report
        List<ExposureEvent> list = new ArrayList<ExposureEvent>();
        list.add(new ExposureEvent(attr));
        // The payload's "data" key holds a one-element list with this exposure's event.
        JSONObject json = new JSONObject(1);
        json.put(DATA_KEY, list);
        component.fireEvent("seereport", json);
    }

    @Override
    public void onCompleted() {
        // Re-checks every registered component when completion is signalled.
        checkAllExposures();
    }

    public void checkAllExposures() {
        // Checks each component that is still alive; entries whose component has been collected
        // are skipped.
        for (WXComponent component : getRegisteredComponents()) {
            checkExposure(component);
        }
    }

    /**
     * 如果控件可见，更新曝光attr
     * @param component 组件
     */
    public void checkExposure(@NonNull WXComponent component) {
        ExposureAttr exposureAttr = getExposureAttr(component);
        if (exposureAttr == null) {
            FastLogUtils.w(TAG, "onHostViewShowStateChanged exposureAttr of component "
                              + component + "is null");
            return;
        }
        int percent = getVisiblePercent(component.getHostView());
        // A percent of 0 changes nothing, so a component that went out of view keeps its start
        // time until handleHidden reports it.
        if (percent > 0) {
            exposureAttr.setTracking(true);
            // The start time is set only on the first visible check after a reset, so repeated
            // checks extend the exposure rather than restart it.
            if (exposureAttr.getStartTime() <= 0) {
                exposureAttr.setStartTime(System.currentTimeMillis());
            }
            // Keeps the highest percent seen; checks of 30, 80 and 50 leave 80.
            if (percent > exposureAttr.getMaxPercent()) {
                exposureAttr.setMaxPercent(percent);
            }
        }
    }

    /**
     * 重置exposure属性(用于下一次点位)
     * @param exposureAttr 曝光属性
     */
    public void resetExposureAttr(@NonNull ExposureAttr exposureAttr) {
        // A max percent of -1 and a start time of 0 mark the attributes as unseen; checkExposure
        // relies on startTime <= 0 to begin a new exposure.
        exposureAttr.setTracking(false);
        exposureAttr.setMaxPercent(-1);
        exposureAttr.setDuration(0L);
        exposureAttr.setStartTime(0L);
    }

    public long getAttachTime() {
        return attachTime;
    }

    @Override
    public void onWindowAttached() {
        // Repeated attach calls while already attached are ignored, so each attach cycle schedules
        // one check; detachGuard is cleared even then.
        detachGuard = false;
        if (windowAttached) {
            return;
        }
        setAttachTime(System.currentTimeMillis());
        // The task is scheduled once, DELAY_MS ahead, and does not reschedule itself.
        checkFuture = new ExposureTimerTask(this).scheduleDelayed();
        windowAttached = true;
    }

    @Override
    public void onWindowDetached() {
        // windowAttached is cleared before the guard test, so even a guarded detach lets the next
        // attach start a new timer.
        windowAttached = false;
        if (detachGuard) {
            return;
        }
        cancelTimer();

        // Every registered component goes to handleHidden, which reports only those currently
        // tracking.
        for (WXComponent component : getRegisteredComponents()) {
            triggerEvent("onWindowDetached", component, false);
        }
    }

    public void onDestroy() {
        // 上报报点
        for (WXComponent component : getRegisteredComponents()) {
            ExposureAttr exposureAttr = getExposureAttr(component);
            if (exposureAttr != null && exposureAttr.isTracking()) {
                // Tracking components get a final report before their reference is removed.
                triggerEvent("onActivityDestroyed", component, false);
            }
            componentRefs.remove(component.getRef());
        }

        // The attributes are cleared only after the loop, because handleHidden reads them to build
        // each final report.
        if (!exposureAttrs.isEmpty()) {
            exposureAttrs.clear();
        }
        // 取消
        cancelTimer();
    }

    /**
     * A destroyed component gets its final report, like every component in onDestroy(), and is no
     * longer tracked.
     */
    public void onDestroy(@NonNull WXComponent component) {
        ExposureAttr exposureAttr = getExposureAttr(component);
        if (exposureAttr != null && exposureAttr.isTracking()) {
            triggerEvent("onComponentDestroyed", component, false);
        }
        // Unregistration comes after the report, since unregisterComponent removes the attributes
        // that handleHidden reads.
        unregisterComponent(component);
    }

    public void triggerEvent(String eventName,
                              @NonNull WXComponent component, boolean isShow) {
        FastLogUtils.d(TAG, "onHostViewShowStateChanged >> trigger event : "
                          + eventName + ">> component is " + component + ",isShow："
                          + isShow);
        // The event name is used only for logging; only isShow decides the path.
        if (isShow) {
            handleShown(component);
        } else {
            handleHidden(component);
        }
    }

    public void onWindowAttachChanged(boolean hasWindowFocus) {
        // true is treated as an attach and false as a detach.
        if (hasWindowFocus) {
            onWindowAttached();
        } else {
            onWindowDetached();
        }
    }

    /**
     * 注册要跟踪的控件
     *
     * @param component 曝光控件
     */
    public void registerComponent(WXComponent component) {
        // A component without a host view is not registered, because both the visibility check and
        // the attach listener need that view.
        if (component == null || component.getHostView() == null) {
            return;
        }
        // Re-registering a live component only resets its attributes, which discards any exposure
        // in progress without reporting it.
        if (isRegistered(component)) {
            FastLogUtils.d(TAG, "found registered component" + component.toString()
                               + "only update monitor attr");
            ExposureAttr exposureAttr = getExposureAttr(component);
            if (exposureAttr == null) {
                FastLogUtils.w(TAG, "exposureAttr is null");
            } else {
                resetExposureAttr(exposureAttr);
            }
            return;
        }
        // 第一次注册
        ExposureAttr exposureAttr = new ExposureAttr();
        // The attributes, the weak component reference and the attach listener are all keyed by
        // getRef(), so components that share a ref overwrite each other.
        exposureAttrs.put(component.getRef(), exposureAttr);
        // 建立弱引用
        componentRefs.put(component.getRef(), new WeakReference<WXComponent>(component));
        addAttachListener(component);
    }

    public void setAttachTime(long attachTime) {
        this.attachTime = attachTime;
    }

    /**
     * 反注册, 释放资源
     *
     * @param component 可曝光控件
     */
    public void unregisterComponent(WXComponent component) {
        if (component == null) {
            return;
        }
        // The attach listener is removed only when a component entry existed; the attributes are
        // removed either way.
        if (componentRefs.remove(component.getRef()) != null) {
            // 移除onAttachStateChangeListener
            removeAttachListener(component);
        }
        exposureAttrs.remove(component.getRef());
    }

    /**
     * 延迟检测当前可显示区域内控件的曝光情况
     */
    public static class ExposureTimerTask extends TimerTask {
        private static final String TAG = "AbsExposureTimerTask";

        /**
         * 延迟时间
         */
        public static final int DELAY_MS = 995;

        private static final int CORE_POOL_SIZE = 1;

        private static final long KEEP_ALIVE_SECONDS = 10L;

        /**
         * One pool is shared by every tracker; volatile lets the double-checked creation in
         * getExecutor publish the fully configured pool.
         */
        private static volatile ScheduledExecutorService executor;

        private static final Object executorLock = new Object();

        private final ExposureTracker tracker;

        public ExposureTimerTask(@NonNull ExposureTracker tracker) {
            this.tracker = tracker;
        }

        private static ScheduledExecutorService getExecutor() {
            if (executor == null) {
                synchronized (executorLock) {
                    if (executor == null) {
                        ScheduledThreadPoolExecutor poolExecutor = new ScheduledThreadPoolExecutor(
                                CORE_POOL_SIZE, new ExposureThreadFactory());
                        // Core thread timeout lets the single thread end after 10 idle seconds;
                        // the pool starts a new one on the next schedule.
                        poolExecutor.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                        poolExecutor.allowCoreThreadTimeOut(true);
                        executor = poolExecutor;
                    }
                }
            }
            return executor;
        }

        protected boolean isIntervalElapsed() {
            long now = System.currentTimeMillis();
            // With the last check at 10000 and now at 10990 the result is -5, so the run is
            // skipped; at 10995 it proceeds.
            return ((now - tracker.lastCheckTime) - DELAY_MS) >= 0;
        }

        public ScheduledFuture scheduleDelayed() {
            return getExecutor().schedule(this, DELAY_MS, TimeUnit.MILLISECONDS);
        }

        public ScheduledFuture scheduleAfter(long delayMs) {
            return getExecutor().schedule(this, delayMs, TimeUnit.MILLISECONDS);
        }

        public ScheduledFuture scheduleNow() {
            return getExecutor().schedule(this, 0L, TimeUnit.MILLISECONDS);
        }

        @Override
        public void run() {
            if (!isIntervalElapsed()) {
                return;
            }
            // The timestamp is set on the scheduler thread, while the check itself is posted to
            // run on the main looper.
            tracker.lastCheckTime = System.currentTimeMillis();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    tracker.checkAllExposures();
                }
            });
        }

        /**
         * 新建曝光检测线程
         */
        protected static class ExposureThreadFactory implements ThreadFactory {
            private final AtomicInteger threadCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are numbered from 0, in creation order, by the atomic counter.
                return new Thread(runnable, "Exposure thread #" + threadCount.getAndIncrement());
            }
        }
    }
}
