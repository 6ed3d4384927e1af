// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IdsEntitiesMetadata, who asks a
// data-service request (calling uid, owner, uid, request id, device fake id). Sent as a parcel to the HiAI provider.
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsEntitiesMetadata implements Parcelable {
    public static final Creator<IdsEntitiesMetadata> CREATOR = new Creator<IdsEntitiesMetadata>() {
        @Override
        public IdsEntitiesMetadata createFromParcel(Parcel in) {
            return new Builder().setCallingUid(in.readString()).setOwnerId(in.readString()).setUid(in.readString())
                    .setRequestId(in.readString()).setDevFakeId(in.readString()).build();
        }

        @Override
        public IdsEntitiesMetadata[] newArray(int size) {
            return new IdsEntitiesMetadata[size];
        }
    };

    private final String callingUid;

    private final String ownerId;

    private final String uid;

    private final String requestId;

    private final String devFakeId;

    private IdsEntitiesMetadata(Builder builder) {
        callingUid = builder.callingUid;
        ownerId = builder.ownerId;
        uid = builder.uid;
        requestId = builder.requestId;
        devFakeId = builder.devFakeId;
    }

    public String getCallingUid() {
        return callingUid;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getUid() {
        return uid;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDevFakeId() {
        return devFakeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callingUid);
        dest.writeString(ownerId);
        dest.writeString(uid);
        dest.writeString(requestId);
        dest.writeString(devFakeId);
    }

    public static class Builder {
        private String callingUid;

        private String ownerId;

        private String uid;

        private String requestId;

        private String devFakeId;

        public Builder setCallingUid(String callingUid) {
            this.callingUid = callingUid;
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setDevFakeId(String devFakeId) {
            this.devFakeId = devFakeId;
            return this;
        }

        public IdsEntitiesMetadata build() {
            return new IdsEntitiesMetadata(this);
        }
    }
}
