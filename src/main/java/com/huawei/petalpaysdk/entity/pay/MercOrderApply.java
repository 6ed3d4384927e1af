/*
 * Holds a payment request: the MercOrder plus payload, allocation type, return and callback URLs,
 * an auth id, and a signature with its type. It moves between processes as a Parcelable, nesting
 * MercOrder through writeParcelable. It also converts to and from JSON with Gson, where keys are
 * the Java field names since no naming policy is set on the builder.
 */
package com.huawei.petalpaysdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.petalpaysdk.util.PayUtil;

public class MercOrderApply implements Parcelable {

    public MercOrder mercOrder;
    public String payload;
    public String allocationType;
    public String returnUrl;
    public String callbackUrl;
    public String authId;
    public String signType;
    /**
     * Carried as an opaque string; nothing in this class computes or checks it against the other
     * fields.
     */
    public String sign;

    public MercOrderApply() {
    }

    public MercOrderApply(Parcel parcel) {
        // Must stay first to match writeToParcel, which writes mercOrder before the seven strings.
        // A null mercOrder comes back as null.
        mercOrder = parcel.readParcelable(MercOrder.class.getClassLoader());
        payload = parcel.readString();
        allocationType = parcel.readString();
        returnUrl = parcel.readString();
        callbackUrl = parcel.readString();
        authId = parcel.readString();
        signType = parcel.readString();
        sign = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.mercOrder, flags);
        parcel.writeString(this.payload);
        parcel.writeString(this.allocationType);
        parcel.writeString(this.returnUrl);
        parcel.writeString(this.callbackUrl);
        parcel.writeString(this.authId);
        parcel.writeString(this.signType);
        parcel.writeString(this.sign);
    }

    public static final Parcelable.Creator<MercOrderApply> CREATOR = new Parcelable.Creator<MercOrderApply>() {
        @Override
        public MercOrderApply createFromParcel(Parcel in) {
            return new MercOrderApply(in);
        }

        @Override
        public MercOrderApply[] newArray(int size) {
            return new MercOrderApply[size];
        }
    };

    public MercOrder getMercOrder() {
        return mercOrder;
    }

    public void setMercOrder(MercOrder mercOrder) {
        this.mercOrder = mercOrder;
    }

    public String getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(String allocationType) {
        this.allocationType = allocationType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Parses with a new Gson instance, and the anonymous TypeToken resolves to MercOrderApply
     * itself. Any exception thrown while parsing, such as from malformed JSON, is logged and
     * turned into a null return, so callers must handle null.
     */
    public static MercOrderApply fromJson(String json) {
        Gson gson = new GsonBuilder().create();
        MercOrderApply apply;
        try {
            apply = gson.fromJson(json, new TypeToken<MercOrderApply>() {
            }
                    .getType());
        } catch (Exception e) {
            apply = null;
            PayUtil.log("MercOrderApply JSONException", false);
        }
        return apply;
    }

    /**
     * Gson's default settings leave out null fields, so a request with no sign set produces JSON
     * with no "sign" key.
     */
    public static String toJson(MercOrderApply apply) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(apply);
    }
}
