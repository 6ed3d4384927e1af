/*
 * Tracks which of a card's item views are visible, and reports when each one has been seen and
 * then leaves view. Views are registered with addItemView, and cardVisible and cardScrolled start
 * a CalculateBlock task. On the first pass, when both lists are empty, the task waits 300 ms and
 * sorts every view into visibleList or invisibleList. On later passes it moves views between the
 * lists and calls onItemExposed when a visible view becomes invisible. cardInvisible halts running
 * passes through isCardDetached, reports the still-visible views in one onItemAllExposed call and
 * empties the lists. itemViewList is the lock for the list changes.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.exposure;

import android.view.View;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ExposureTimerTask;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.VideoUtil;
import com.huawei.fastapp.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光数计算器
 *
 */
public class ExposureCalculator {
    // 曝光面积类型
    private static final int CALCULATE_AREA = 0;
    // 曝光可见类型
    private static final int CALCULATE_VISIBLE = 1;
    // 首次计算前的等待时间（毫秒）
    private static final int INIT_SCAN_GAP = 300;
    private static final String TAG = "ExposureCalculator";
    // 当前的检测方式
    private int visibleMethod = CALCULATE_VISIBLE;
    // item View列表
    private final List<View> itemViewList = new ArrayList<>();
    // 可见view
    private volatile List<View> visibleList = new ArrayList<>();
    // 不可见view
    private volatile List<View> invisibleList = new ArrayList<>();
    /**
     * cardInvisible calls this callback without a null check, while CalculateBlock checks for null
     * before each call.
     */
    private CalculatorCallback calculatorCallback;
    // card是否已隐藏
    private volatile boolean isCardDetached = false;

    /**
     * 构造函数
     *
     * @param exposureCalculatorCallback 曝光计算器回调对象
     */
    public ExposureCalculator(CalculatorCallback exposureCalculatorCallback) {
        calculatorCallback = exposureCalculatorCallback;
    }

    /**
     * With no registered views, the card methods return before touching the flag, the callback or
     * a task.
     */
    private boolean noNeedToCalculate() {
        return itemViewList.isEmpty();
    }

    public void addItemView(View view) {
        synchronized (itemViewList) {
            itemViewList.add(view);
        }
    }

    public void cardInvisible() {
        if (noNeedToCalculate()) {
            return;
        }

        // 隐藏
        isCardDetached = true;
        // Reports the views counted as visible at this moment; reset then empties that list.
        calculatorCallback.onItemAllExposed(visibleList);

        // With both lists emptied, the next CalculateBlock takes the first-pass path with its
        // delay.
        reset();
    }

    /**
     * 发生scroll事件时进行计算
     */
    public void cardScrolled() {
        // Each scroll creates a new task; their passes over the views are serialized only by the
        // itemViewList lock.
        if (noNeedToCalculate()) {
            return;
        }

        // 进行计算
        new CalculateBlock(calculatorCallback).startMonitorNow();
    }

    /**
     * 显示
     */
    public void cardVisible() {
        // After cardInvisible the lists are empty, so this pass runs as a first pass.
        if (noNeedToCalculate()) {
            return;
        }

        // 进行计算
        new CalculateBlock(calculatorCallback).startMonitorNow();

        // 显示
        isCardDetached = false;
    }

    /**
     * Unlike reset, this also unregisters every view, so the card methods do nothing until views
     * are added again.
     */
    public void clearViewList() {
        synchronized (itemViewList) {
            itemViewList.clear();
            visibleList.clear();
            invisibleList.clear();
        }
    }

    public List<View> getInvisibleList() {
        return invisibleList;
    }

    public List<View> getVisibleList() {
        return visibleList;
    }

    /**
     * Returns whether the view was registered; its tags and its entry in the visible or invisible
     * list stay as they are.
     */
    public boolean removeItemView(View view) {
        synchronized (itemViewList) {
            return itemViewList.remove(view);
        }
    }

    public void reset() {
        synchronized (itemViewList) {
            visibleList.clear();
            invisibleList.clear();
        }
    }

    /**
     * One pass over the registered views, started through startMonitorNow by cardScrolled and
     * cardVisible.
     */
    private class CalculateBlock extends ExposureTimerTask {
        private CalculatorCallback calculatorCallback;

        public CalculateBlock(final CalculatorCallback callback) {
            this.calculatorCallback = callback;
        }

        /**
         * Stamps the visible-since time and notifies the callback only when no time is stored or
         * it reads "0", as after calculateArea sets it to 0L. Repeated visible passes therefore
         * keep the first timestamp.
         */
        private void setViewVisible(View v) {
            if (v == null) {
                return;
            }

            Object currentVisibleTime = v.getTag(R.id.exposure_visible_time);

            if (currentVisibleTime == null || "0".equals(currentVisibleTime.toString())) {
                long currentTime = System.currentTimeMillis();
                v.setTag(R.id.exposure_visible_time, currentTime);
                if (null != calculatorCallback) {
                    calculatorCallback.notifyItemViewVisible(v);
                }
            }
        }

        /**
         * Area mode: keeps the largest visible percentage in the exposure_area tag while the view
         * stays visible, and clears it after reporting.
         */
        protected void calculateArea(View v, boolean isInitCal) {
            int visibleArea = VideoUtil.getVisiblePercent(v);
            if (isInitCal) {
                List<View> toAdd = null;
                if (visibleArea > 0) {
                    long currentTime = System.currentTimeMillis();
                    v.setTag(R.id.exposure_visible_time, currentTime);
                    v.setTag(R.id.exposure_area, visibleArea);
                    toAdd = visibleList;
                } else {
                    toAdd = invisibleList;
                }
                toAdd.add(v);
            } else {
                if (visibleArea > 0) {
                    // Keeps the maximum: a stored 40 and a new reading of 25 leave 40, while a
                    // stored 0 marks a fresh period and the new reading is used.
                    if (v.getTag(R.id.exposure_area) != null && (Integer) v.getTag(R.id.exposure_area) != 0) {
                        visibleArea = Math.max((Integer) v.getTag(R.id.exposure_area), visibleArea);
                    }
                    v.setTag(R.id.exposure_area, visibleArea);

                    // Only a move from invisible to visible sets a new visible time; a view that
                    // stays visible keeps its old timestamp.
                    if (invisibleList.contains(v)) {
                        invisibleList.remove(v);
                        long currentTime = System.currentTimeMillis();
                        v.setTag(R.id.exposure_visible_time, currentTime);
                        visibleList.add(v);
                    }
                } else {
                    if (visibleList.contains(v)) {
                        visibleList.remove(v);
                        invisibleList.add(v);
                        // The time and area tags are set to 0 only when a callback exists, so the
                        // next visible period starts fresh.
                        if (null != calculatorCallback) {
                            calculatorCallback.onItemExposed(v);
                            v.setTag(R.id.exposure_area, 0);
                            v.setTag(R.id.exposure_visible_time, 0L);
                        }
                    }
                }
            }
        }

        /**
         * Visibility mode: uses ExposureHelper.isViewVisible in place of a percentage, and stamps
         * the time through setViewVisible.
         */
        protected void calculateVisible(View v, boolean isInitCal) {
            boolean visible = ExposureHelper.isViewVisible(v);
            if (isInitCal) {
                List<View> toAdd = null;
                if (visible) {
                    setViewVisible(v);
                    toAdd = visibleList;
                } else {
                    toAdd = invisibleList;
                }
                toAdd.add(v);
            } else {
                if (visible) {
                    if (invisibleList.contains(v)) {
                        invisibleList.remove(v);
                        setViewVisible(v);
                        visibleList.add(v);
                    }
                } else {
                    if (visibleList.contains(v)) {
                        // A view that reads visible on this second check stays in the visible
                        // list, and no exposure is reported.
                        if (ExposureHelper.isViewVisible(v)) { // 再次确认是否不可见
                            return;
                        }
                        visibleList.remove(v);
                        invisibleList.add(v);
                        // Unlike calculateArea, this path does not reset the time tag.
                        if (null != calculatorCallback) {
                            calculatorCallback.onItemExposed(v);
                        }
                    }
                }
            }
        }

        @Override
        protected long getStartShowingTime() {
            return 0;
        }

        @Override
        public void run() {
            // Both lists are empty only before the first pass or after reset or clearViewList;
            // this is checked before the lock is taken.
            boolean isInitCal = visibleList.isEmpty() && invisibleList.isEmpty();
            // Make some delay on the first time calculating
            if (isInitCal) {
                // The delay runs outside the lock; an interrupt only cuts it short and is logged.
                try {
                    Thread.sleep(INIT_SCAN_GAP);
                } catch (InterruptedException e) {
                    AppLogger.warnLog(TAG, "init sleep interrupted!");
                }
            }
            // The loop stops as soon as isCardDetached turns true, so the remaining views are not
            // examined on that pass.
            synchronized (itemViewList) {
                // card隐藏后停止计算
                for (int i = 0, size = itemViewList.size(); i < size && !isCardDetached; ++i) {
                    View v = itemViewList.get(i);
                    // visibleMethod starts as CALCULATE_VISIBLE, which selects calculateVisible;
                    // otherwise calculateArea runs.
                    if (visibleMethod == CALCULATE_VISIBLE) {
                        calculateVisible(v, isInitCal);
                    } else {
                        calculateArea(v, isInitCal);
                    }
                }
            }
            if (isInitCal) {
                AppLogger.infoLog(TAG, "init finished, visible:" + visibleList.size() + ", invisible:"
                    + invisibleList.size());
            }
        }
    }
}
