/*
 * Carries the outcome of an IPC call across processes as a Parcelable: the status code, an
 * optional BaseIPCResponse subtype and an optional PendingIntent. writeToParcel and the Parcel
 * constructor handle the three fields in the same order, and that order must stay matched on both
 * sides. A caller that gets a non-zero code checks hasResolution and then calls
 * startResolutionForResult from an Activity to launch the resolution.
 */
package com.huawei.appmarket.framework.coreservice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;

/**
 * Result of a call to the app store's distribution service: a status code (0 success), the
 * response and, for codes the user can resolve, a resolution to start.
 */
public class Status<R extends BaseIPCResponse> implements Parcelable {
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    private final int statusCode;

    private R response;

    private PendingIntent resolution;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, R response, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.response = response;
        this.resolution = resolution;
    }

    @SuppressWarnings("unchecked")
    protected Status(Parcel in) {
        this.statusCode = in.readInt();
        // readValue rebuilds the response from the class that writeValue recorded. The cast to R
        // is unchecked, so a response of another type fails only where it is used, not here.
        this.response = (R) in.readValue(Status.class.getClassLoader());
        this.resolution = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public int getStatusCode() {
        return statusCode;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    /**
     * A resolution counts only for a failed call: with code 0 it is ignored even when a
     * PendingIntent was set.
     */
    public boolean hasResolution() {
        return statusCode != 0 && resolution != null;
    }

    /**
     * Does nothing when there is no resolution; otherwise the outcome comes back to the activity's
     * onActivityResult with this requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        // writeValue accepts only types Parcel can write, such as a Parcelable; a null response is
        // written as null and read back as null.
        dest.writeValue(response);
        dest.writeParcelable(resolution, flags);
    }
}
