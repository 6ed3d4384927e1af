// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IdsControls, the controls of a
// data-service request (encryption mode, time to live, paging, extension JSON). Sent as a parcel to the HiAI provider.
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsControls implements Parcelable {
    public static final Creator<IdsControls> CREATOR = new Creator<IdsControls>() {
        @Override
        public IdsControls createFromParcel(Parcel in) {
            return new Builder().setEncryptedMode(in.readInt()).setTTL(in.readLong()).setLimit(in.readInt())
                    .setNextCursor(in.readInt()).setExtensionJson(in.readString()).build();
        }

        @Override
        public IdsControls[] newArray(int size) {
            return new IdsControls[size];
        }
    };

    private final int encryptedMode;

    private final long ttl;

    private final int limit;

    private final int nextCursor;

    private final String extensionJson;

    private IdsControls(Builder builder) {
        encryptedMode = builder.encryptedMode;
        ttl = builder.ttl;
        limit = builder.limit;
        nextCursor = builder.nextCursor;
        extensionJson = builder.extensionJson;
    }

    public int getEncryptedMode() {
        return encryptedMode;
    }

    public long getTTL() {
        return ttl;
    }

    public int getLimit() {
        return limit;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public String getExtensionJson() {
        return extensionJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(encryptedMode);
        dest.writeLong(ttl);
        dest.writeInt(limit);
        dest.writeInt(nextCursor);
        dest.writeString(extensionJson);
    }

    public static class Builder {
        private int encryptedMode;

        private long ttl;

        private int limit;

        private int nextCursor;

        private String extensionJson;

        public Builder setEncryptedMode(int encryptedMode) {
            this.encryptedMode = encryptedMode;
            return this;
        }

        public Builder setTTL(long ttl) {
            this.ttl = ttl;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setNextCursor(int nextCursor) {
            this.nextCursor = nextCursor;
            return this;
        }

        public Builder setExtensionJson(String extensionJson) {
            this.extensionJson = extensionJson;
            return this;
        }

        public IdsControls build() {
            return new IdsControls(this);
        }
    }
}
