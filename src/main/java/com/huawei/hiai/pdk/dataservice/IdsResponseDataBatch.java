/*
 * Carries a return code, a description and a list of IdsResponseData entries across Binder as a
 * Parcelable. writeToParcel writes the code, then the description, then the list. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two methods
 * must change together. Entries are added one at a time with appendIdsResponseData or replaced all
 * at once with setIdsResponseDataList.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * IDS Response data batch class
 *
  */
public class IdsResponseDataBatch implements Parcelable {
    /**
     * CREATOR of parcel
     */
    public static final Parcelable.Creator<IdsResponseDataBatch> CREATOR = new Creator<IdsResponseDataBatch>() {
        @Override
        public IdsResponseDataBatch createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the fields in the order
            // writeToParcel emitted them.
            return new IdsResponseDataBatch(source);
        }

        @Override
        public IdsResponseDataBatch[] newArray(int size) {
            return new IdsResponseDataBatch[size];
        }
    };
    private static final String TAG = IdsRequestDataBatch.class.getSimpleName();
    private String mDescription;
    private int mRetCode;
    private List<IdsResponseData> mIdsResponseDataList = new ArrayList<>();

    public IdsResponseDataBatch() {
    }

    protected IdsResponseDataBatch(Parcel source) {
        // Read order must match writeToParcel: int code, then string description, then list; any
        // mismatch would misread every later field.
        mRetCode = source.readInt();
        mDescription = source.readString();
        // The class loader is needed to rebuild the list elements, and the list read here replaces
        // the empty one made at field initialisation.
        mIdsResponseDataList = source.readArrayList(IdsResponseDataBatch.class.getClassLoader());
    }

    /**
     * add ids response data
     * @param idsResponseData IdsResponseData
     * @hide
     */
    public void appendIdsResponseData(IdsResponseData idsResponseData) {
        // Appends to whatever list is current, which after setIdsResponseDataList is the very list
        // object the caller passed in.
        mIdsResponseDataList.add(idsResponseData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getDescription
     * @return description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * getIdsResponseDataList
     * @return idsResponseDataList
     */
    public List<IdsResponseData> getIdsResponseDataList() {
        // Returns the field itself, not a copy, so a caller's changes to the list alter this batch
        // and what it later writes to a Parcel.
        return mIdsResponseDataList;
    }

    /**
     * getRetCode
     * @return retCode
     */
    public int getRetCode() {
        return mRetCode;
    }

    /**
     * setDescription
     * @param description description
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * setIdsResponseDataList
     * @param idsResponseDataList IdsResponseData
     * @hide
     */
    public void setIdsResponseDataList(List<IdsResponseData> idsResponseDataList) {
        // Stores the reference as given; passing null would make a later appendIdsResponseData or
        // writeList work on null.
        mIdsResponseDataList = idsResponseDataList;
    }

    /**
     * setRetCode
     * @param retCode retCode
     */
    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRetCode);
        dest.writeString(mDescription);
        dest.writeList(mIdsResponseDataList);
    }
}
