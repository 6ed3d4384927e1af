// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.text.tracking.TrackingConfiguration,
// one tracker request: the control command (tracker_track, tracker_release, ...) and, for a detect result update, the object.
package com.huawei.hiai.vision.visionkit.text.tracking;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class TrackingConfiguration extends VisionConfiguration {
    public static final String TRACKING_CONTROL_INFO = "tracking_control_info";

    public static final String TRACKING_OBJECT = "tracking_object";

    private final String trackingControlInfo;

    private final Parcelable trackingObject;

    private TrackingConfiguration(Builder builder) {
        super(builder);
        this.trackingControlInfo = builder.trackingControlInfo;
        this.trackingObject = builder.trackingObject;
    }

    public String getTrackingControlInfo() {
        return trackingControlInfo;
    }

    public Parcelable getTrackingObject() {
        return trackingObject;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        param.putString(TRACKING_CONTROL_INFO, trackingControlInfo);
        if (trackingObject != null) {
            param.putParcelable(TRACKING_OBJECT, trackingObject);
        }
        return param;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private String trackingControlInfo = "tracker_track";

        private Parcelable trackingObject;

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setTrackingContolInfo(String trackingControlInfo) {
            this.trackingControlInfo = trackingControlInfo;
            return this;
        }

        public Builder setTrackingObject(Parcelable trackingObject) {
            this.trackingObject = trackingObject;
            return this;
        }

        public TrackingConfiguration build() {
            return new TrackingConfiguration(this);
        }
    }
}
