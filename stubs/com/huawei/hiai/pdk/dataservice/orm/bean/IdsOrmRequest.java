// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.orm.bean.IdsOrmRequest,
// one ORM request to the data-service provider: the entity class, the value to write and the selection (conditions).
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class IdsOrmRequest<T extends Parcelable> implements Parcelable {
    @SuppressWarnings("rawtypes")
    public static final Creator<IdsOrmRequest> CREATOR = new Creator<IdsOrmRequest>() {
        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        public IdsOrmRequest createFromParcel(Parcel in) {
            String classType = in.readString();
            Parcelable value = in.readParcelable(IdsOrmRequest.class.getClassLoader());
            Bundle select = in.readBundle(IdsOrmRequest.class.getClassLoader());
            return new IdsOrmRequest(classType, value, select);
        }

        @Override
        public IdsOrmRequest[] newArray(int size) {
            return new IdsOrmRequest[size];
        }
    };

    private final String classType;

    private final T value;

    private final Bundle idsSelect;

    public IdsOrmRequest(String classType, T value, Bundle idsSelect) {
        this.classType = classType;
        this.value = value;
        this.idsSelect = idsSelect;
    }

    public String getClassType() {
        return classType;
    }

    public T getValue() {
        return value;
    }

    public Bundle getIdsSelect() {
        return idsSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classType);
        dest.writeParcelable(value, flags);
        dest.writeBundle(idsSelect);
    }
}
