/*
 * A Parcelable merchant order holding identifiers, a summary, an amount and currency, a collection
 * mode, nested GoodsInfo, a list of SubMercOrder entries and an expiry time. writeToParcel and the
 * Parcel constructor walk the same eleven fields in the same order, so any field change must be
 * made in both places at the same position. MercOrderApply nests this class the same way this
 * class nests GoodsInfo.
 */
package com.huawei.petalpaysdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MercOrder implements Parcelable {
    public String mercOrderNo;
    public String tradeSummary;
    /**
     * Separate from GoodsInfo.bizType; nothing in this class keeps the two in step.
     */
    public String bizType;
    public String mercNo;
    public String appId;
    /**
     * Stored as a long, with no unit or scale applied in this class; it is copied as is.
     */
    public long totalAmount;
    public String currency;
    public int collectionMode;
    public GoodsInfo goodsInfo;
    public List<SubMercOrder> subMercOrders;
    /**
     * Kept as an unparsed string, and nothing here checks its format.
     */
    public String tradeExpireTime;

    public MercOrder() {
    }

    public MercOrder(Parcel parcel) {
        mercOrderNo = parcel.readString();
        tradeSummary = parcel.readString();
        bizType = parcel.readString();
        mercNo = parcel.readString();
        appId = parcel.readString();
        totalAmount = parcel.readLong();
        currency = parcel.readString();
        collectionMode = parcel.readInt();

        // readParcelable reads the class name that writeParcelable stored and loads it with
        // GoodsInfo's class loader. A goodsInfo that was null when written comes back as null.
        goodsInfo = parcel.readParcelable(GoodsInfo.class.getClassLoader());
        // Uses SubMercOrder.CREATOR for each element, and a null list round-trips as null.
        subMercOrders = parcel.createTypedArrayList(SubMercOrder.CREATOR);
        tradeExpireTime = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mercOrderNo);
        parcel.writeString(this.tradeSummary);
        parcel.writeString(this.bizType);
        parcel.writeString(this.mercNo);
        parcel.writeString(this.appId);
        parcel.writeLong(this.totalAmount);
        parcel.writeString(this.currency);
        parcel.writeInt(this.collectionMode);

        // writeParcelable records the class name before the fields, which the constructor's
        // readParcelable relies on; flags pass through to GoodsInfo.
        parcel.writeParcelable(this.goodsInfo, flags);
        parcel.writeTypedList(this.subMercOrders);
        parcel.writeString(this.tradeExpireTime);
    }

    public static final Parcelable.Creator<MercOrder> CREATOR = new Parcelable.Creator<MercOrder>() {
        @Override
        public MercOrder createFromParcel(Parcel in) {
            return new MercOrder(in);
        }

        @Override
        public MercOrder[] newArray(int size) {
            return new MercOrder[size];
        }
    };

    public String getMercOrderNo() {
        return mercOrderNo;
    }

    public void setMercOrderNo(String mercOrderNo) {
        this.mercOrderNo = mercOrderNo;
    }

    public String getTradeSummary() {
        return tradeSummary;
    }

    public void setTradeSummary(String tradeSummary) {
        this.tradeSummary = tradeSummary;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getMercNo() {
        return mercNo;
    }

    public void setMercNo(String mercNo) {
        this.mercNo = mercNo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public int getCollectionMode() {
        return collectionMode;
    }

    public void setCollectionMode(int collectionMode) {
        this.collectionMode = collectionMode;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public List<SubMercOrder> getSubMercOrders() {
        return subMercOrders;
    }

    public void setSubMercOrders(List<SubMercOrder> subMercOrders) {
        this.subMercOrders = subMercOrders;
    }

    public String getTradeExpireTime() {
        return tradeExpireTime;
    }

    public void setTradeExpireTime(String tradeExpireTime) {
        this.tradeExpireTime = tradeExpireTime;
    }
}
