/*
 * Tracks how long list items stay on screen and turns long-enough stays into exposure records.
 * reportExposure opens a record keyed by id with its start time and slot. reportUnexposure or a
 * lifecycle event closes it, and a closed record that lasted at least the configured threshold
 * moves from activeExposures to exposedList. Each such move calls onVisibilityChanged(false) so
 * the subclass can decide whether to upload; onStop closes every open record and then calls
 * onVisibilityChanged(true) to force the upload. exposedList is changed under lock, while
 * activeExposures relies on being a concurrent map.
 */
package com.huawei.fastapp.app.exposure;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.app.management.bean.ExposureRecord;
import com.huawei.fastapp.app.callback.ComponentBase;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseExposureTracker extends ComponentBase implements ExposureListener {
    protected VisibilityChecker visibilityChecker;
    /**
     * Open records keyed by id; an id can have at most one open record, so a repeat start for the
     * same id is ignored.
     */
    protected ConcurrentHashMap<String, ExposureRecord> activeExposures = new ConcurrentHashMap<>();
    /**
     * Finished records that met the threshold and wait for upload; add and clear happen inside
     * synchronized (lock).
     */
    protected List<ExposureRecord> exposedList = new ArrayList();
    /**
     * A value of 0 means the threshold has not been loaded yet.
     */
    protected long exposureThreshold = 0L;
    protected final Object lock = new Object();
    private String tag;
    /**
     * Maps an adapter position to the slot stored in a record; the recycler tracker skips any
     * position whose converted slot is negative.
     */
    protected IntegerConverter positionConverter;


    @Override
    public void reportUnexposure(String id, String caller) {
        // Closes the record and, if it qualifies, lets the subclass consider an upload right away.
        endExposureInternal(id, true, caller);
    }

    protected long getExposureThreshold() {
        if (this.exposureThreshold == 0) {
            // Reads the threshold from ExposureConfig and caches it; if the config yields 0, the
            // field stays 0 and the next call reads the config again.
            this.exposureThreshold = new ExposureConfig(SdkContext.getInstance().getContext()).getThreshold();
            FastAppLog.info(this.getTag(), "exposureThreshold:" + this.exposureThreshold);
        }
        return this.exposureThreshold;
    }

    @NonNull
    public String getTag() {
        // Falls back to the runtime class's simple name until setTag is called.
        return this.tag == null ? (this.getClass().getSimpleName()) : tag;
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
        // Called after every open record is closed, so all records that met the threshold are
        // flushed with force.
        onVisibilityChanged(true);
    }

    public void endExposureInternal(String id, boolean invokeUpdate, String caller) {
        if (!TextUtils.isEmpty(id)) {
            // Removing the record before doing anything else means a second end call for the same
            // id finds nothing, so an exposure is counted at most once.
            ExposureRecord exposure = this.activeExposures.remove(id);
            if (exposure != null) {
                exposure.setDuration(System.currentTimeMillis() - exposure.getStartTime());
                boolean findExposure = false;
                // Example: with a 1000 ms threshold, a record started 1200 ms ago is queued, while
                // one started 800 ms ago is dropped and only logged.
                if (exposure.getDuration() >= this.getExposureThreshold()) {
                    findExposure = true;
                    synchronized (this.lock) {
                        this.exposedList.add(exposure);
                    }
                    if (invokeUpdate) {
                        // In the card and list trackers, a non-forced call uploads only once more
                        // than 50 records are queued.
                        this.onVisibilityChanged(false);
                    }
                }
                FastAppLog.debug(this.getTag(), "exposureEnd: ,caller:" + caller + ",id:" + id + ",result:" + findExposure + ",bean:" + exposure + ",exposureList:" + this.exposedList);
            }
        }
    }

    public void setTag(@NonNull String tag) {
        this.tag = tag;
    }

    protected void endAllExposures(String caller) {
        // The ConcurrentHashMap key set tolerates the removals that endExposureInternal makes
        // while this loop is still iterating.
        for (String id : ((AbstractMap<String, ExposureRecord>) this.activeExposures).keySet()) {
            this.endExposureInternal(id, true, caller);
        }

    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        super.onUserVisibleHint(isVisibleToUser);
        // Becoming hidden closes all open records; becoming visible starts nothing at this level.
        if (!isVisibleToUser) {
            this.endAllExposures("onUserVisibleHint");
        }

    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        this.endAllExposures("onConfigurationChanged");
    }

    @Override
    public void reportExposure(String id, int index, String caller) {
        if (TextUtils.isEmpty(id)) {
            FastAppLog.error(this.getTag(), "exposureStart id is null return ..." + caller);
        } else if (this.activeExposures.containsKey(id)) {
        } else {
            ExposureRecord exposure = new ExposureRecord();
            exposure.setId(id);
            exposure.setStartTime(System.currentTimeMillis());
            exposure.setSlotId(index);
            this.activeExposures.put(id, exposure);
            FastAppLog.debug(this.getTag(), "exposureStart-->:,id:" + id + ",position:" + index + ",caller:" + caller + ",exposureMap:" + this.activeExposures);
        }
    }

    public void setVisibilityChecker(VisibilityChecker checker) {
        this.visibilityChecker = checker;
    }

    public void setPositionConverter(IntegerConverter converter) {
        this.positionConverter = converter;
    }

    /**
     * Optional gate for the recycler tracker: when set and it returns false, a calculation pass is
     * skipped.
     */
    public interface VisibilityChecker {
        boolean isVisible();
    }
}
