package com.huawei.fastapp;

import java.util.ArrayList;

public class Widget2 {
    private int scrollX;
    private int scrollY;
    private int selectionEnd;
    private int selectionStart;

    public ConstraintAnchor getAnchor(ConstraintAnchor arg0) {
        return null;
    }

    public ArrayList<ConstraintAnchor> getAnchors() {
        return null;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public void setScrollX(int arg0) {
        this.scrollX = arg0;
    }

    public void setScrollY(int arg0) {
        this.scrollY = arg0;
    }

    public void setSelectionEnd(int arg0) {
        this.selectionEnd = arg0;
    }

    public void setSelectionStart(int arg0) {
        this.selectionStart = arg0;
    }

}
