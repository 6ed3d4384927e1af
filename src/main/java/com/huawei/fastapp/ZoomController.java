package com.huawei.fastapp;

import android.view.View;

public interface ZoomController {
    ViewOffsetCallback getMatrixChangeListener();

    default float getMaxScale() {
        return 0f;
    }

    default float getMidScale() {
        return 0f;
    }

    default float getMinScale() {
        return 0f;
    }

    default float getScale() {
        return 0f;
    }

    void setImageSize(int arg0, int arg1);

    void setLongClickListener(View.OnLongClickListener arg0);

    void setMatrixChangeListener(ViewOffsetCallback arg0);

    void setScale(float arg0);

    void setScaleWithAnimation(float arg0, boolean arg1);

    void setTouchMode(int arg0);

    void zoomTo(float arg0, float arg1, float arg2, boolean arg3);

}
