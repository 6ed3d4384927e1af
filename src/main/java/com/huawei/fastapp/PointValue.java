package com.huawei.fastapp;

public class PointValue {
    private Float value;

    public PointValue(int arg0, Float arg1) {
    }

    public Float getValue(float arg0) {
        return null;
    }

    public void setValue(Float value) {
        this.value = value;
    }

}
