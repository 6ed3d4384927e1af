/*
 * Holds the settings of an exposure tracker for a list, each written by its own setter into a
 * field of its own. Of these fields only rendered is read back, through isRendered. The attach,
 * lifecycle, scroll and exposure methods leave every field unchanged; both attach methods return
 * null and both checks return false.
 */
package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;
import com.huawei.fastapp.app.search.content.ui.common.BounceVerticalRecyclerView;

public class RecyclerExposureHelper extends PerformanceTracker {
    private IdConverter callback;
    private boolean completeOnly;
    private VisibleAreaExposureCalculator eventHandler;
    private long exposureDelay;
    private String exposureScene;
    private String exposureTag;
    private boolean loading;
    private String logTag;
    private String pageName;
    private IdConverter positionConverter;
    private boolean rendered;
    private boolean reportEnabled;
    private boolean reported;
    private boolean trackEnabled;
    /**
     * Two checker types are kept apart. The setVisibilityChecker overload is picked by the
     * argument's static type, so each overload fills only its own field, and a bare null argument
     * does not compile because it matches both.
     */
    private VisibilityChecker visibilityChecker;
    private ExposureTrackerFragment.VisibilityChecker visibleCheck;

    public RecyclerExposureHelper() {
    }

    /**
     * The contentReady argument is not stored, so rendered starts false, just as with the
     * no-argument constructor.
     */
    public RecyclerExposureHelper(boolean contentReady) {
    }

    public Object attach(RecyclerView recyclerView, SceneRecyclerAdapter adapter, NameLookup nameLookup) {
        return null;
    }

    public Object attachRecyclerView(BounceVerticalRecyclerView recyclerView, SearchContentAdapter adapter, NameLookup nameLookup) {
        return null;
    }

    public void changeEventType(String eventType) {
    }

    /**
     * Returns false whatever the caller, and checkExposureDelayed does the same for any delay.
     */
    public boolean checkExposure(String caller) {
        return false;
    }

    public boolean checkExposureDelayed(String caller, long delay) {
        return false;
    }

    public void detach() {
    }

    /**
     * False until setRendered(true) is called, whichever constructor was used.
     */
    public boolean isRendered() {
        return rendered;
    }

    public void onConfigChanged() {
    }

    public void onConfigurationChanged() {
    }

    public void onListScroll() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onUserVisibleHint(boolean isVisibleToUser) {
    }

    public void postExposure(String reason) {
    }

    public void postIntervalExposure() {
    }

    public void recordExposure(String exposureKey, int position, String type) {
    }

    public void release() {
    }

    /**
     * Returns null, not this, so setter calls cannot be chained on the result;
     * setPositionConverter and the VisibilityChecker overload do the same.
     */
    public Object setCallback(IdConverter callback) {
        this.callback = callback;
        return null;
    }

    public void setCompleteOnly(boolean completeOnly) {
        this.completeOnly = completeOnly;
    }

    public void setEventHandler(VisibleAreaExposureCalculator eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setExposureDelay(long exposureDelay) {
        this.exposureDelay = exposureDelay;
    }

    public void setExposureScene(String exposureScene) {
        this.exposureScene = exposureScene;
    }

    public void setExposureTag(String exposureTag) {
        this.exposureTag = exposureTag;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Stored apart from callback although both are IdConverter, so setting one leaves the other as
     * it was.
     */
    public Object setPositionConverter(IdConverter converter) {
        this.positionConverter = converter;
        return null;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setTrackEnabled(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
    }

    public Object setVisibilityChecker(VisibilityChecker checker) {
        this.visibilityChecker = checker;
        return null;
    }

    public void setVisibilityChecker(ExposureTrackerFragment.VisibilityChecker checker) {
        this.visibleCheck = checker;
    }

    public void startTracking() {
    }

}
