package com.huawei.fastapp;

public class ButtonStyle {
    public Object color;
    public Object text;
    public Object value;

}
