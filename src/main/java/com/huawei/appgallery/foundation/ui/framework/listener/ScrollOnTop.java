/*
 * Declares one boolean query, isOnTop, that implementers answer for their own state.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface ScrollOnTop {
    boolean isOnTop();
}
