package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

import android.view.KeyEvent;

/**
 * The screen behind a protocol dialog: told whether the user signed, and given the dialog's key
 * handler.
 */
public interface IProtocolDlgClickListener {
    void onClick(boolean isSigned);

    void setOnKeyUpListener(OnKeyUpListener listener);

    /**
     * Key-up events of the dialog; true when the event was handled.
     */
    interface OnKeyUpListener {
        boolean onKeyUp(int keyCode, KeyEvent event);
    }
}
