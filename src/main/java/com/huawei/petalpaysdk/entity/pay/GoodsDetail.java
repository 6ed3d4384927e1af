/*
 * A Parcelable holding one goods line: a short name, a count and a price stored as a long.
 * GoodsInfo carries a list of these across processes.
 */
package com.huawei.petalpaysdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsDetail implements Parcelable {

    public String goodsShortName;
    public int goodsNum;
    /**
     * A long, so it is written and read with writeLong and readLong; no unit or scale is applied
     * here.
     */
    public long goodsPrice;

    public GoodsDetail() {
    }

    public GoodsDetail(Parcel parcel) {
        // 序列化实体类的顺序和反序列化读取数据的参数类型需要是一致的
        this.goodsShortName = parcel.readString();
        goodsNum = parcel.readInt();
        goodsPrice = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.goodsShortName);
        parcel.writeInt(this.goodsNum);
        parcel.writeLong(this.goodsPrice);
    }

    /**
     * GoodsInfo's createTypedArrayList calls createFromParcel once per list element. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<GoodsDetail> CREATOR = new Parcelable.Creator<GoodsDetail>() {
        @Override
        public GoodsDetail createFromParcel(Parcel in) {
            return new GoodsDetail(in);
        }

        @Override
        public GoodsDetail[] newArray(int size) {
            return new GoodsDetail[size];
        }
    };

    public String getGoodsShortName() {
        return goodsShortName;
    }

    public void setGoodsShortName(String goodsShortName) {
        this.goodsShortName = goodsShortName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public long getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(long goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
