/*
 * Plain holder for a button's color, text and untyped value.
 */
package com.huawei.fastapp;

public class ButtonStyle {
    public String color;
    public String text;
    public Object value;

}
