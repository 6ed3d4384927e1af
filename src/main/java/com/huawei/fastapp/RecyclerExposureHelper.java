package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;
import com.huawei.fastapp.app.search.content.ui.common.BounceVerticalRecyclerView;

public class RecyclerExposureHelper extends PerformanceTracker {
    private IdConverter callback;
    private boolean completeOnly;
    private ExposureCalculator2 eventHandler;
    private long exposureDelay;
    private Object exposureScene;
    private String exposureTag;
    private boolean loading;
    private String logTag;
    private String pageName;
    private IdConverter positionConverter;
    private boolean rendered;
    private boolean reportEnabled;
    private boolean reported;
    private boolean trackEnabled;
    private VisibilityChecker visibilityChecker;
    private ExposureTracker2.VisibilityChecker visibleCheck;

    public RecyclerExposureHelper() {
    }

    public RecyclerExposureHelper(boolean arg0) {
    }

    public Object attach(RecyclerView arg0, SceneRecyclerAdapter arg1, NameLookup arg2) {
        return null;
    }

    public Object attachRecyclerView(BounceVerticalRecyclerView arg0, SearchContentAdapter arg1, NameLookup arg2) {
        return null;
    }

    public void changeEventType(Object arg0) {
    }

    public boolean checkExposure(String arg0) {
        return false;
    }

    public boolean checkExposureDelayed(String arg0, long arg1) {
        return false;
    }

    public void detach() {
    }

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

    public void onUserVisibleHint(boolean arg0) {
    }

    public void postExposure(String arg0) {
    }

    public void postIntervalExposure() {
    }

    public void recordExposure(String arg0, int arg1, String arg2) {
    }

    public void release() {
    }

    public Object setCallback(IdConverter arg0) {
        this.callback = arg0;
        return null;
    }

    public void setCompleteOnly(boolean completeOnly) {
        this.completeOnly = completeOnly;
    }

    public void setEventHandler(ExposureCalculator2 eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setExposureDelay(long exposureDelay) {
        this.exposureDelay = exposureDelay;
    }

    public void setExposureScene(Object exposureScene) {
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

    public Object setPositionConverter(IdConverter arg0) {
        this.positionConverter = arg0;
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

    public Object setVisibilityChecker(VisibilityChecker arg0) {
        this.visibilityChecker = arg0;
        return null;
    }

    public void setVisibilityChecker(ExposureTracker2.VisibilityChecker checker) {
        this.visibleCheck = checker;
    }

    public void startTracking() {
    }

}
