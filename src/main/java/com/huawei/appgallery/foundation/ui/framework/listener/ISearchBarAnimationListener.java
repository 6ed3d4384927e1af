/*
 * Declares a single callback that receives a boolean open flag for search bar animation.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface ISearchBarAnimationListener {

    public void onSearchBarAnimation(boolean openFlag);
}
