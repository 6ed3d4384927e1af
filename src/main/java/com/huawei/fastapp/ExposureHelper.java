/*
 * Tracks exposure reports per scene and forwards list scroll events to cards that have exposure
 * enabled. reportExposure and canReportScene share a static map from scene to counter, guarded by
 * one lock: reporting raises counters, and a scene may report only while its counter is still
 * zero. notifyExposureScrolled walks the visible rows of a list to reach card objects, and the
 * visibility helpers tell whether a view shows at all or shows enough.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.exposureframe.exposureframe.api.IExposureManager;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ExposureHelper {

    public static final String UPLOAD_EXPOSURE_METHOD = "client.uploadExposure";

    /**
     * Compared against the value from VideoUtil.getVisiblePercent; a view counts as visible enough
     * at 50 or more.
     */
    private static final double EXPOSURE_RATIO_THRESHOLD = 50;

    private static final Object LOCK = new Object();

    private static final String TAG = "ExposureUtils";

    /**
     * A plain HashMap, so every read and write goes through LOCK. Counters are created lazily the
     * first time a scene is used.
     */
    private static Map<String, AtomicInteger> sceneCounters = new HashMap<>();

    /**
     * Extra gate that applies only to the default scene in canReportScene.
     */
    private static volatile boolean reportEnabled = false;

    public static void reportExposure(List<ExposureDetail> detailList) {
        if (ListUtils.isEmpty(detailList)) {
            AppLogger.traceLog(TAG, UPLOAD_EXPOSURE_METHOD + "calculateExposureTimes skipped, empty detailList.");
            return;
        }
        synchronized (LOCK) {
            // Collecting counters in a set first means a scene repeated within one list still
            // counts once per call; for scenes [a, a, b], counters a and b each rise by one.
            // Details with an empty scene are skipped and create no counter.
            Set<AtomicInteger> setForAddCount = new HashSet<>();
            AtomicInteger tmp;
            String scene;
            for (ExposureDetail detail : detailList) {
                scene = detail.getScene();
                if (StringCheckUtils.isEmpty(scene)) {
                    continue;
                }
                tmp = sceneCounters.get(scene);
                if (tmp == null) {
                    tmp = new AtomicInteger();
                    sceneCounters.put(scene, tmp);
                }
                setForAddCount.add(tmp);
            }
            for (AtomicInteger counter : setForAddCount) {
                counter.incrementAndGet();
            }
        }
        AppLogger.infoLog(TAG, "report times: " + sceneCounters);
    }

    public static boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect localVisibleRect = new Rect();
        // Returns the framework's answer on whether some part of the view is visible; the
        // rectangle itself is discarded.
        return view.getLocalVisibleRect(localVisibleRect);
    }

    public static boolean isViewVisibleEnough(View view) {
        if (view == null) {
            return false;
        }
        return VideoUtil.getVisiblePercent(view) >= EXPOSURE_RATIO_THRESHOLD;
    }

    public static void notifyExposureScrolled(PullUpListView listView) {
        if (listView == null) {
            return;
        }
        final int firstItem = listView.getFirstVisiblePosition();
        final int lastItem = listView.getLastVisiblePosition();
        // Each row's view comes from the layout manager, falling back to a child index when the
        // manager has none. Rows without a BaseNode tag, with exposure off, or detached from the
        // window are skipped.
        for (int i = firstItem; i <= lastItem; i++) {
            View view = null;
            RecyclerView.LayoutManager manager = listView.getLayoutManager();
            if (manager != null) {
                view = manager.findViewByPosition(i);
            }
            if (view == null) {
                view = getViewByPosition(listView, i);
            }
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (!(tag instanceof BaseNode)) {
                continue;
            }
            BaseNode node = (BaseNode) tag;
            if (!node.isExposureEnabled() || !node.isViewAttachedToWindow()) {
                continue;
            }
            final int cardExposureLevel = node.getCardSize();
            // Every card the node holds is cast to BaseCard, so a card of another type would throw
            // ClassCastException here.
            for (int second = 0; second < cardExposureLevel; second++) {
                BaseCard card = (BaseCard) node.getCard(second);
                card.onPullUpListViewScrolled();
            }
        }
    }

    public static IExposureManager getExposureManager() {
        return (IExposureManager) HmfUtils.create("ExposureFrame", IExposureManager.class);
    }

    private static View getViewByPosition(PullUpListView listView, int position) {
        try {
            // Converts the adapter position to a child index relative to the first visible row;
            // any exception is logged and yields null.
            return listView.getChildAt(position - listView.getFirstVisiblePosition());
        } catch (Exception exception) {
            AppLogger.warnLog("ExposureStateMonitor", "getViewByPosition error: " + exception.toString());
        }
        return null;
    }

    public static boolean canReportScene(String scene) {
        if (StringCheckUtils.isEmpty(scene)) {
            // A null or empty scene is treated as the default scene, which additionally needs
            // reportEnabled to be true.
            scene = "default";
        }
        synchronized (LOCK) {
            AtomicInteger counter = sceneCounters.get(scene);
            if (counter == null) {
                counter = new AtomicInteger();
                sceneCounters.put(scene, counter);
            }
            int count = counter.get();
            // Example: after one reportExposure call for scene x, its counter is 1, so
            // canReportScene(x) returns false from then on.
            boolean canReport = count == 0;
            if (scene.equals("default")) {
                canReport = canReport && reportEnabled;
            }
            return canReport;
        }
    }

    public static void setReportEnabled(boolean reportEnabled) {
        ExposureHelper.reportEnabled = reportEnabled;
    }
}
