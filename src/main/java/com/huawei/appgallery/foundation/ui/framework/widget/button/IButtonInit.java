/*
 * Pairs a setup hook, init, with a teardown hook, onTerminate.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public interface IButtonInit {

    void init();

    void onTerminate();
}
