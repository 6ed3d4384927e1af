/*
 * A Parcelable pair of a numeric type code and a value. Both writeToParcel and the Parcel
 * constructor switch on the code, so they must list the same codes: 1 for int, 3 for boolean, 5
 * for double, and any other code for String.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;

public class JSObject implements Parcelable {

    public static final Creator<JSObject> CREATOR = new Creator<JSObject>() {
        @Override
        public JSObject createFromParcel(Parcel source) {
            return new JSObject(source);
        }

        @Override
        public JSObject[] newArray(int size) {
            return new JSObject[size];
        }
    };

    private int type;
    private Object value;

    /**
     * The value's class must fit the code (Integer for 1, Boolean for 3, Double for 5, String
     * otherwise), or writeToParcel throws ClassCastException.
     */
    public JSObject(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    protected JSObject(Parcel in) {
        this.type = in.readInt();
        switch (this.type) {
            case 1:
                this.value = in.readInt();
                break;
            case 3:
                // Written as 1 or 0, and any other int reads back as false.
                this.value = in.readInt() == 1;
                break;
            case 5:
                this.value = in.readDouble();
                break;
            default:
                this.value = in.readString();
        }
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Changes only the value, which must still fit the existing type code.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        switch (this.type) {
            case 1:
                dest.writeInt((Integer) this.value);
                break;
            case 3:
                dest.writeInt(!((Boolean) this.value) ? 0 : 1);
                break;
            case 5:
                dest.writeDouble((Double)this.value);
                break;
            default:
                dest.writeString((String) this.value);
        }
    }
}
