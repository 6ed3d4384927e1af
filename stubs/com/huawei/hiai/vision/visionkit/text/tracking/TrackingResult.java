// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.text.tracking.TrackingResult, what
// one tracking call gives: whether a result is there, the tracked object (the text as a bundle) and the tracker's state.
package com.huawei.hiai.vision.visionkit.text.tracking;

import android.os.Parcelable;

public class TrackingResult {
    private boolean resultAvailable;

    private Parcelable trackingObject;

    private TrackerState trackerState = TrackerState.UNKNOW;

    public boolean getResultAvailable() {
        return resultAvailable;
    }

    public void setResultAvailable(boolean resultAvailable) {
        this.resultAvailable = resultAvailable;
    }

    public Parcelable getTrackingObject() {
        return trackingObject;
    }

    public void setTrackingObject(Parcelable trackingObject) {
        this.trackingObject = trackingObject;
    }

    public TrackerState getTrackerState() {
        return trackerState;
    }

    public void setTrackerState(TrackerState trackerState) {
        this.trackerState = trackerState;
    }

    /** Copies another result into this one. */
    public void setTrackingResult(TrackingResult other) {
        if (other == null) {
            return;
        }
        this.resultAvailable = other.resultAvailable;
        this.trackingObject = other.trackingObject;
        this.trackerState = other.trackerState;
    }
}
