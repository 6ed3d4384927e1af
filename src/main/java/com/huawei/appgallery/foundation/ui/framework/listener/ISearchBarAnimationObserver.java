/*
 * Pairs a getter and setter for a boolean need-animation flag with a getter and setter for an
 * ISearchBarAnimationListener, so an implementer holds both.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface ISearchBarAnimationObserver {
    void setNeedSearchAnimation(boolean need);

    boolean getNeedSearchAnimation();

    void setSearchBarAnimationListener(ISearchBarAnimationListener listener);

    ISearchBarAnimationListener getSearchBarAnimationListener();
}
