// Stand-in for the JS bridge's typed argument (com.taobao.weex.bridge.WXJSObject): a value with a
// type tag, passed to the script side.
package com.taobao.weex.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.weex.utils.WXJsonUtils;

public class WXJSObject implements Parcelable {
    public static final int NUMBER = 1;
    public static final int String = 2;
    public static final int JSON = 3;
    public static final int WSON = 4;
    public static final int BINARY = 5;

    public int type;
    public Object data;

    public WXJSObject(Object object) {
        this.data = object;
        if (object instanceof Integer || object instanceof Long || object instanceof Float
                || object instanceof Double) {
            type = NUMBER;
        } else if (object instanceof java.lang.String) {
            type = String;
        } else {
            type = JSON;
            data = WXJsonUtils.fromObjectToJSONString(object);
        }
    }

    public WXJSObject(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    protected WXJSObject(Parcel in) {
        type = in.readInt();
        data = in.readValue(WXJSObject.class.getClassLoader());
    }

    public static final Creator<WXJSObject> CREATOR = new Creator<WXJSObject>() {
        @Override
        public WXJSObject createFromParcel(Parcel in) {
            return new WXJSObject(in);
        }

        @Override
        public WXJSObject[] newArray(int size) {
            return new WXJSObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public java.lang.String toString() {
        return "WXJSObject{type=" + type + ", data=" + data + "}";
    }
}
