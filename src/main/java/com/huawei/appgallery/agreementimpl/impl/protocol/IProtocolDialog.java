/*
 * Contract for a protocol dialog: show a content view, dismiss, expose the window.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.view.View;
import android.view.Window;

public interface IProtocolDialog {
    void dismiss();

    Window getWindow();

    void show(final View view);
}
