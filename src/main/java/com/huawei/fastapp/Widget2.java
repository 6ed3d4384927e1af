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

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }

    public void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }

}
