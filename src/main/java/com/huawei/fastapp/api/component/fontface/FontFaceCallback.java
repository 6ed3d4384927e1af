package com.huawei.fastapp.api.component.fontface;

/**
 * the callback for the http feedback
 */
public interface FontFaceCallback {

    /**
     * on http error
     */
    public void onHttpError();

    /**
     * on http success, or finished
     */
    public void onHttpFinish();

    /**
     * http start
     */
    public void onHttpStart();
}
