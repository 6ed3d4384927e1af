/*
 * Tracks how long items stay exposed within a fragment. startExposure records a start time per id
 * in a concurrent map, and endExposure removes that entry and keeps it in exposedItems only if it
 * lasted at least the minimum time. Finished exposures go into a plain list that is changed while
 * holding lock. Configuration changes, onStop and loss of visibility close every open exposure.
 * onStop and loss of visibility then call reportExposure(true), whereas each qualifying end calls
 * reportExposure(false).
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * exposure tracker
 */
public abstract class ExposureTrackerFragment extends BaseFragment implements ExposureApi {

    /**
     * Optional tag override; while it is null, getLogTag falls back to the runtime class's simple
     * name.
     */
    private String logTag;

    /**
     * Open exposures keyed by item id, each holding its start time; an entry is removed when its
     * exposure ends.
     */
    protected ConcurrentHashMap<String, ExposureEvent> exposureItems = new ConcurrentHashMap<>();
    /**
     * Exposures that lasted at least getMinExposureTime; it is an ArrayList, so additions are made
     * while holding lock.
     */
    protected List<ExposureEvent> exposedItems = new ArrayList<>();

    /**
     * Zero means unset; getMinExposureTime replaces it with 1000 ms on first use.
     */
    protected long minExposureTime = 0;
    protected VisibilityChecker visibilityChecker = null;
    protected IdConverter callback = null;
    protected NameLookup exposureCallbackHolder = null;
    protected JsonProvider listener = null;

    /**
     * Guards additions to exposedItems and new entries in exposureItems.
     */
    protected final Object lock = new Object();

    @Override
    public void endExposure(String itemInfo, String caller) {
        recordExposureEnd(itemInfo, true, caller);
    }

    @Override
    public void startExposure(String subId, int position, String caller) {
        recordExposureStart(subId, position, null, caller);
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();

        // Ends every open exposure, and each one that qualifies triggers a report as it closes.
        endAllExposures("onConfigurationChanged");
    }

    /**
     * start record exposure
     *
     * @param itemInfo information
     * @param orientation position of the item
     * @param eventParams params
     * @param caller caller
     */
    public void recordExposureStart(String itemInfo, int orientation, JSONObject eventParams, String caller) {
        if (TextUtils.isEmpty(itemInfo)) {
            FastLogUtils.e(getLogTag(), "exposureStart id is null return ..." + caller);
            return;
        }
        // A repeated start for an id that is already open only refreshes its params and keeps the
        // original start time, so the duration runs from the first start.
        if (exposureItems.containsKey(itemInfo)) {
            ExposureEvent existing = exposureItems.get(itemInfo);
            if (existing != null) {
                existing.setEventParams(eventParams);
                return;
            }
        }
        ExposureEvent bean = new ExposureEvent();

        bean.setId(itemInfo);
        bean.setEventParams(eventParams);
        bean.setStartTime(System.currentTimeMillis());
        bean.setPosition(orientation);

        synchronized (lock) {
            exposureItems.put(itemInfo, bean);
        }

        FastLogUtils.d(getLogTag(),
                "exposureStart-->:" + ",itemInfo:" + itemInfo + ",position:" + orientation + ",caller:" + caller
                        + ",exposureMap:" + exposureItems);
    }

    protected long getMinExposureTime() {
        // Example: an unset value of 0 becomes 1000, so an item shown for 999 ms is dropped and
        // one shown for 1000 ms is kept.
        if (minExposureTime == 0) {
            minExposureTime = 1000;
        }
        return minExposureTime;
    }

    /**
     * set listener
     *
     * @param listener listener
     */
    public void setListener(JsonProvider listener) {
        this.listener = listener;
    }

    /**
     * set visibility checker
     *
     * @param checker VisibilityChecker
     */
    public void setVisibilityChecker(VisibilityChecker checker) {
        this.visibilityChecker = checker;
    }

    /**
     * get log tag
     *
     * @return string
     */
    @NonNull
    public String getLogTag() {
        return logTag == null ? getClass().getSimpleName() : logTag;
    }

    /**
     * set log tag
     *
     * @param logTag string
     */
    public void setLogTag(@NonNull String logTag) {
        this.logTag = logTag;
    }

    /**
     * end all exposures
     *
     * @param caller caller
     */
    protected void endAllExposures(String caller) {
        // The loop may remove entries while it iterates, because ConcurrentHashMap iterators are
        // weakly consistent and don't throw ConcurrentModificationException.
        for (String key : exposureItems.keySet()) {
            recordExposureEnd(key, true, caller);
        }
    }

    /**
     * record exposure end
     *
     * @param itemInfo information
     * @param refreshExposureTime  whether to report the exposed items right away
     * @param caller caller
     */
    public void recordExposureEnd(String itemInfo, boolean refreshExposureTime, String caller) {
        if (TextUtils.isEmpty(itemInfo)) {
            return;
        }
        // Removing the entry first means a second end for the same id finds nothing and is
        // ignored, so each exposure is counted once.
        ExposureEvent bean = exposureItems.remove(itemInfo);

        if (bean != null) {
            // Duration in ms from the first start to now; for example, a start at 10000 and an end
            // at 11500 give 1500, which passes the default 1000 threshold.
            bean.setDuration(System.currentTimeMillis() - bean.getStartTime());

            boolean result = false;
            if (bean.getDuration() >= getMinExposureTime()) {
                synchronized (lock) {
                    exposedItems.add(bean);
                }

                result = true;

                // endAllExposures passes true, so closing several qualifying items runs
                // reportExposure(false) once per item.
                if (refreshExposureTime) {
                    reportExposure(false);
                }
            }

            FastLogUtils.d(getLogTag(),
                    "exposureEnd: ,caller:" + caller + ",id:" + itemInfo + ",result:" + result + ",bean:" + bean);
        }
    }

    /**
     * set callback
     *
     * @param callback IdConverter
     */
    public void setCallback(IdConverter callback) {
        this.callback = callback;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        endAllExposures("onStop");
        // Runs after endAllExposures so that the items just closed are included in the report.
        reportExposure(true);
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        super.onUserVisibleHint(isVisibleToUser);
        // Only a loss of visibility closes exposures; becoming visible does not restart them here.
        if (!isVisibleToUser) {
            endAllExposures("onUserVisibleHint");
            reportExposure(true);
        }
    }

    /**
     * Visibility test that callers supply through setVisibilityChecker.
     */
    public interface VisibilityChecker {
        boolean isVisible();
    }
}
