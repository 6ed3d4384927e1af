/*
 * A Parcelable summary of the goods in an order: two counts, a list of GoodsDetail entries and a
 * business type string, written and read in that order. MercOrder nests it with writeParcelable.
 */
package com.huawei.petalpaysdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsInfo implements Parcelable {

    public int goodsSum;
    /**
     * Nothing here checks goodsSum or goodsListCnt against the size of goodsDetail, so all three
     * are carried exactly as set.
     */
    public int goodsListCnt;
    public List<GoodsDetail> goodsDetail;
    public String bizType;

    public GoodsInfo() {

    }

    public GoodsInfo(Parcel parcel) {
        this.goodsSum = parcel.readInt();
        this.goodsListCnt = parcel.readInt();
        // A null list written by writeTypedList comes back as null here. Each element is rebuilt
        // with GoodsDetail.CREATOR, so GoodsDetail's field order decides how each entry is read.
        this.goodsDetail = parcel.createTypedArrayList(GoodsDetail.CREATOR);
        this.bizType = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.goodsSum);
        parcel.writeInt(this.goodsListCnt);
        // Writes the list size and then each element through GoodsDetail.writeToParcel. A null
        // list is written as size -1, which the constructor turns back into null.
        parcel.writeTypedList(this.goodsDetail);
        parcel.writeString(this.bizType);
    }

    public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel in) {
            return new GoodsInfo(in);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    public int getGoodsSum() {
        return goodsSum;
    }

    public void setGoodsSum(int goodsSum) {
        this.goodsSum = goodsSum;
    }

    public int getGoodsListCnt() {
        return goodsListCnt;
    }

    public void setGoodsListCnt(int goodsListCnt) {
        this.goodsListCnt = goodsListCnt;
    }

    public List<GoodsDetail> getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(List<GoodsDetail> goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
