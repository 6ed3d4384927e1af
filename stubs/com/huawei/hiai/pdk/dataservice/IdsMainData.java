// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IdsMainData, the main part of a
// data-service request: the table (data type), its keys, the databus keys and the values. Sent as a parcel to the HiAI provider.
package com.huawei.hiai.pdk.dataservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class IdsMainData implements Parcelable {
    public static final Creator<IdsMainData> CREATOR = new Creator<IdsMainData>() {
        @Override
        public IdsMainData createFromParcel(Parcel in) {
            return new IdsMainData(in);
        }

        @Override
        public IdsMainData[] newArray(int size) {
            return new IdsMainData[size];
        }
    };

    private String dataType;

    private Map<String, String> keys = new LinkedHashMap<>();

    private DatabusKeys databusKeys;

    private IdsDataValues idsDataValues;

    public IdsMainData() {
    }

    protected IdsMainData(Parcel in) {
        dataType = in.readString();
        Bundle keyBundle = in.readBundle(getClass().getClassLoader());
        if (keyBundle != null) {
            for (String key : keyBundle.keySet()) {
                keys.put(key, keyBundle.getString(key));
            }
        }
        databusKeys = in.readParcelable(DatabusKeys.class.getClassLoader());
        idsDataValues = in.readParcelable(IdsDataValues.class.getClassLoader());
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    public void setKeys(Map<String, String> keys) {
        this.keys = keys == null ? new LinkedHashMap<>() : new LinkedHashMap<>(keys);
    }

    public DatabusKeys getDatabusKeys() {
        return databusKeys;
    }

    public void setDatabusKeys(DatabusKeys databusKeys) {
        this.databusKeys = databusKeys;
    }

    public IdsDataValues getIdsDataValues() {
        return idsDataValues;
    }

    public void setIdsDataValues(IdsDataValues idsDataValues) {
        this.idsDataValues = idsDataValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataType);
        Bundle keyBundle = new Bundle();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            keyBundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(keyBundle);
        dest.writeParcelable(databusKeys, flags);
        dest.writeParcelable(idsDataValues, flags);
    }

    /** One stored value with its data version and extension JSON. */
    public static class IdsDataValues implements Parcelable {
        public static final Creator<IdsDataValues> CREATOR = new Creator<IdsDataValues>() {
            @Override
            public IdsDataValues createFromParcel(Parcel in) {
                IdsDataValues values = new IdsDataValues();
                values.value = in.readString();
                values.dataVersion = in.readInt();
                values.extensionJson = in.readString();
                return values;
            }

            @Override
            public IdsDataValues[] newArray(int size) {
                return new IdsDataValues[size];
            }
        };

        private String value;

        private int dataVersion;

        private String extensionJson;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getDataVersion() {
            return dataVersion;
        }

        public void setDataVersion(int dataVersion) {
            this.dataVersion = dataVersion;
        }

        public String getExtensionJson() {
            return extensionJson;
        }

        public void setExtensionJson(String extensionJson) {
            this.extensionJson = extensionJson;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeInt(dataVersion);
            dest.writeString(extensionJson);
        }
    }

    /** The keys of a databus entry. */
    public static class DatabusKeys implements Parcelable {
        public static final Creator<DatabusKeys> CREATOR = new Creator<DatabusKeys>() {
            @Override
            public DatabusKeys createFromParcel(Parcel in) {
                Builder builder = new Builder().setKey(in.readString()).setLang(in.readString())
                        .setLocation(in.readString()).setExkey1(in.readString()).setExkey2(in.readString())
                        .setExkey3(in.readString()).setExSpecialJson(in.readString());
                return builder.build();
            }

            @Override
            public DatabusKeys[] newArray(int size) {
                return new DatabusKeys[size];
            }
        };

        private final String key;

        private final String lang;

        private final String location;

        private final String exkey1;

        private final String exkey2;

        private final String exkey3;

        private final String exSpecialJson;

        private DatabusKeys(Builder builder) {
            key = builder.key;
            lang = builder.lang;
            location = builder.location;
            exkey1 = builder.exkey1;
            exkey2 = builder.exkey2;
            exkey3 = builder.exkey3;
            exSpecialJson = builder.exSpecialJson;
        }

        public String getKey() {
            return key;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(lang);
            dest.writeString(location);
            dest.writeString(exkey1);
            dest.writeString(exkey2);
            dest.writeString(exkey3);
            dest.writeString(exSpecialJson);
        }

        public static class Builder {
            private String key;

            private String lang;

            private String location;

            private String exkey1;

            private String exkey2;

            private String exkey3;

            private String exSpecialJson;

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setLang(String lang) {
                this.lang = lang;
                return this;
            }

            public Builder setLocation(String location) {
                this.location = location;
                return this;
            }

            public Builder setExkey1(String exkey1) {
                this.exkey1 = exkey1;
                return this;
            }

            public Builder setExkey2(String exkey2) {
                this.exkey2 = exkey2;
                return this;
            }

            public Builder setExkey3(String exkey3) {
                this.exkey3 = exkey3;
                return this;
            }

            public Builder setExSpecialJson(String exSpecialJson) {
                this.exSpecialJson = exSpecialJson;
                return this;
            }

            public DatabusKeys build() {
                return new DatabusKeys(this);
            }
        }
    }
}
