package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

import android.app.Activity;

/**
 * Base of the protocol dialogs (first terms, upgrade): shows for the user's home country and
 * hands the user's choice to the listening screen.
 */
public abstract class ProtocolDialogBase {
    /**
     * Which protocol dialog it is.
     */
    public enum Type {
        TERMS,
        UPGRADE,
        /**
         * The agreement query failed and an error dialog asked the user to retry.
         */
        ERROR
    }

    protected final IProtocolDlgClickListener mListener;

    protected final String homeCountry;

    protected ProtocolDialogBase(IProtocolDlgClickListener listener, String homeCountry) {
        this.mListener = listener;
        this.homeCountry = homeCountry;
    }

    public abstract void show(Activity activity);

    public abstract void dismiss(Activity activity);

    /**
     * Passes the user's choice (signed or not) to the listener.
     */
    protected void procResult(boolean isSigned) {
        if (mListener != null) {
            mListener.onClick(isSigned);
        }
    }
}
