/*
 * Interface for a page whose visibility can be set and read.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean;

public interface ILazyLoadedPage {
    void setVisibility(int visibility);
    int getVisibility();
}
