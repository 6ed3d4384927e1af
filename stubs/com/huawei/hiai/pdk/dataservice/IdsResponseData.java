// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IdsResponseData, the provider's
// answer: return code (0 = success), description and the values found.
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdsResponseData implements Parcelable {
    public static final Creator<IdsResponseData> CREATOR = new Creator<IdsResponseData>() {
        @Override
        public IdsResponseData createFromParcel(Parcel in) {
            IdsResponseData data = new IdsResponseData();
            data.retCode = in.readInt();
            data.description = in.readString();
            in.readTypedList(data.idsDataValues, IdsMainData.IdsDataValues.CREATOR);
            return data;
        }

        @Override
        public IdsResponseData[] newArray(int size) {
            return new IdsResponseData[size];
        }
    };

    private int retCode;

    private String description;

    private List<IdsMainData.IdsDataValues> idsDataValues = new ArrayList<>();

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<IdsMainData.IdsDataValues> getIdsDataValues() {
        return idsDataValues;
    }

    public void setIdsDataValues(List<IdsMainData.IdsDataValues> idsDataValues) {
        this.idsDataValues = idsDataValues == null ? new ArrayList<>() : idsDataValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retCode);
        dest.writeString(description);
        dest.writeTypedList(idsDataValues);
    }
}
