package com.huawei.fastapp;

/**
 * interface exposing a page's label and index and accepting a callback
 */
public interface Labeled {

    /**
     * get the label of current page.
     *
     * @return label name of the page
     */
    String getLabel();

    /**
     * get the index of current page.
     *
     * @return index of the page
     */
    int getIndex();

    /**
     * set the callback.
     *
     * @param callback callback to set
     */
    void setCallback(ModuleCallback callback);
}
