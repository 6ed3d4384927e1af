package com.huawei.petalpaysdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sub Merchant Order
 *
 */
public class SubMercOrder implements Parcelable {

    public static final Parcelable.Creator<SubMercOrder> CREATOR = new Parcelable.Creator<SubMercOrder>() {
        @Override
        public SubMercOrder createFromParcel(Parcel parcel) {
            return new SubMercOrder(parcel);
        }

        @Override
        public SubMercOrder[] newArray(int size) {
            return new SubMercOrder[size];
        }
    };

    /**
     * subMercNo
     */
    public String subMercNo;

    /**
     * goodsInfo
     * goods Info
     */
    public GoodsInfo goodsInfo;

    /**
     * subOrderAmount
     * pay Amount
     */
    public long subOrderAmount;

    /**
     * feeMercNo
     * fee Mer No
     */
    public String feeMercNo;

    public SubMercOrder() {
    }

    /**
     * SubMercOrder
     *
     * @param source parcel
     */
    public SubMercOrder(Parcel source) {
        // Read order mirrors writeToParcel: subMercNo, goodsInfo, subOrderAmount, feeMercNo. One
        // mismatch shifts every later field.
        subMercNo = source.readString();
        // GoodsInfo's own class loader is passed so its Creator can be found; a null goodsInfo
        // written by writeToParcel reads back as null.
        goodsInfo = source.readParcelable(GoodsInfo.class.getClassLoader());
        // Read as a 64-bit long to match writeLong; reading any other width would misalign the
        // fields that follow.
        subOrderAmount = source.readLong();
        feeMercNo = source.readString();
    }

    /**
     * getSubMercNo
     *
     * @return subMercNo
     */
    public String getSubMercNo() {
        return subMercNo;
    }

    /**
     * getGoodsInfo
     *
     * @return goodsInfo
     */
    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * getSubOrderAmount
     *
     * @return subOrderAmount
     */
    public long getSubOrderAmount() {
        return subOrderAmount;
    }

    /**
     * getFeeMercNo
     *
     * @return feeMercNo
     */
    public String getFeeMercNo() {
        return feeMercNo;
    }

    /**
     * setSubMercNo
     *
     * @param subMercNo subMercNo
     */
    public void setSubMercNo(String subMercNo) {
        this.subMercNo = subMercNo;
    }

    /**
     * setGoodsInfo
     *
     * @param goodsInfo goodsInfo
     */
    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * setSubOrderAmount
     *
     * @param subOrderAmount subOrderAmount
     */
    public void setSubOrderAmount(long subOrderAmount) {
        this.subOrderAmount = subOrderAmount;
    }

    /**
     * setFeeMercNo
     *
     * @param feeMercNo feeMercNo
     */
    public void setFeeMercNo(String feeMercNo) {
        this.feeMercNo = feeMercNo;
    }

    /**
     * describeContents
     *
     * @return int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel
     *
     * @param dest  parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subMercNo);
        // The flags are passed unchanged to the nested GoodsInfo.
        dest.writeParcelable(this.goodsInfo, flags);
        dest.writeLong(this.subOrderAmount);
        dest.writeString(this.feeMercNo);
    }
}
