package com.huawei.fastapp;

public class DoubleTapListener {
    public DoubleTapListener(DraweeZoomTouchHandler arg0) {
    }

}
