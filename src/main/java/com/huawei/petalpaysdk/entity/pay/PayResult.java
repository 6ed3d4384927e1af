/*
 * Carries the four-string outcome of a payment back to the app. It can be rebuilt from a Parcel
 * or, in PayTaskActivity, filled by Gson from a JSON string whose keys match the public field
 * names. PayTaskActivity creates one with returnCode "-1" to report failures. The read order in
 * the Parcel constructor must stay identical to the write order in writeToParcel, because fields
 * are matched by position and not by name.
 */
package com.huawei.petalpaysdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pay Result
 *
 */
public class PayResult implements Parcelable {

    /**
     * Android uses this creator to rebuild instances and arrays when a PayResult crosses a Parcel,
     * so it must keep this exact public static name.
     */
    public static final Parcelable.Creator<PayResult> CREATOR = new Parcelable.Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel parcel) {
            return new PayResult(parcel);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    /**
     * returnCode
     * failureCode -1
     */
    public String returnCode;

    /**
     * returnMsg
     */
    public String returnMsg;

    /**
     * tradeInfo
     */
    public String tradeInfo;

    /**
     * reservedStr
     */
    public String reservedStr;

    /**
     * Used when a failure result is built by hand and by Gson deserialization; all fields start as
     * null.
     */
    public PayResult() {
    }

    /**
     * PayResult
     *
     * @param source source
     */
    public PayResult(Parcel source) {
        // Reads returnCode, returnMsg, tradeInfo and reservedStr in the same order writeToParcel
        // wrote them; reordering either side would shift every value into the wrong field.
        returnCode = source.readString();
        returnMsg = source.readString();
        tradeInfo = source.readString();
        reservedStr = source.readString();
    }

    /**
     * getter
     *
     * @return returnCode
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * getter
     *
     * @return returnMsg
     */
    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * getter
     *
     * @return tradeInfo
     */
    public String getTradeInfo() {
        return tradeInfo;
    }

    /**
     * getter
     *
     * @return reservedStr
     */
    public String getReservedStr() {
        return reservedStr;
    }

    /**
     * setter
     *
     * @param returnCode returnCode
     */
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * setter
     *
     * @param returnMsg returnMsg
     */
    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    /**
     * setter
     *
     * @param tradeInfo tradeInfo
     */
    public void setTradeInfo(String tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    /**
     * setter
     *
     * @param reservedStr reservedStr
     */
    public void setReservedStr(String reservedStr) {
        this.reservedStr = reservedStr;
    }

    /**
     * describeContents
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, which is true since only
        // strings are written.
        return 0;
    }

    /**
     * writeToParcel
     *
     * @param dest  dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString and readString carry null through the Parcel unchanged.
        dest.writeString(this.returnCode);
        dest.writeString(this.returnMsg);
        dest.writeString(this.tradeInfo);
        dest.writeString(this.reservedStr);
    }
}
