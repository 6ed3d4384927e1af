/*
 * Carries an Intent, plus an int flags value, as the argument of a service lookup over a binder
 * interface. Only the Intent is written to and read from the Parcel, so a request rebuilt on the
 * receiving side always has flags equal to DEFAULT_VALUE, 0.
 */
package com.huawei.hmf.orb.aidl.impl;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class GetServiceRequest implements Parcelable {

    private int flags;

    private Intent intent;

    public GetServiceRequest(int flags, Intent data) {
        this.flags = flags;
        this.intent = data;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Here flags is the Parcel write-flags parameter, which shadows the field; the field
        // itself is not written.
        dest.writeParcelable(this.intent, flags);
    }

    protected GetServiceRequest(Parcel in) {
        // The flags field keeps its default of 0 because nothing is read for it.
        this.intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetServiceRequest> CREATOR =
            new Parcelable.Creator<GetServiceRequest>() {
                @Override
                public GetServiceRequest createFromParcel(Parcel source) {
                    return new GetServiceRequest(source);
                }

                @Override
                public GetServiceRequest[] newArray(int size) {
                    return new GetServiceRequest[size];
                }
            };

    public static final int DEFAULT_VALUE = 0;
}
