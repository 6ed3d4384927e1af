// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IdsRequestData, one request: main
// data and controls. Sent as a parcel to the HiAI provider.
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsRequestData implements Parcelable {
    public static final Creator<IdsRequestData> CREATOR = new Creator<IdsRequestData>() {
        @Override
        public IdsRequestData createFromParcel(Parcel in) {
            IdsRequestData data = new IdsRequestData();
            data.idsMainData = in.readParcelable(IdsMainData.class.getClassLoader());
            data.idsControls = in.readParcelable(IdsControls.class.getClassLoader());
            return data;
        }

        @Override
        public IdsRequestData[] newArray(int size) {
            return new IdsRequestData[size];
        }
    };

    private IdsMainData idsMainData;

    private IdsControls idsControls;

    public IdsMainData getIdsMainData() {
        return idsMainData;
    }

    public void setIdsMainData(IdsMainData idsMainData) {
        this.idsMainData = idsMainData;
    }

    public IdsControls getIdsControls() {
        return idsControls;
    }

    public void setIdsControls(IdsControls idsControls) {
        this.idsControls = idsControls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(idsMainData, flags);
        dest.writeParcelable(idsControls, flags);
    }
}
