package com.taobao.weex.mediaquery.accesstype;

import android.text.TextUtils;

import com.taobao.weex.WXSDKEngine;

import java.util.Observable;

/**
 * Access type manager. Record whether application is running in the fast app embedded mode or card mode.
 */
public class AccessTypeManager extends Observable {
    private static final String FASTAPP = "fastapp";
    private static final String CARD = "card";
    private static final Object ACCESS_TYPE_LOCK = new Object();
    /**
     * volatile so that the double-checked locking in getAccessTypeManager publishes a fully
     * constructed instance.
     */
    private static volatile AccessTypeManager accessTypeManager;
    private String accessType;

    private AccessTypeManager() {
        // An empty value means unset, so getAccessType falls back to the run mode.
        accessType = "";
    }

    /**
     * Get AccessTypeManager instance
     *
     * @return Transmission type manager instance
     */
    public static AccessTypeManager getAccessTypeManager() {
        if (accessTypeManager == null) {
            synchronized (ACCESS_TYPE_LOCK) {
                if (accessTypeManager == null) {
                    accessTypeManager = new AccessTypeManager();
                }
            }
        }
        return accessTypeManager;
    }

    /**
     * Get transmission type
     *
     * @return transmission type
     */
    public String getAccessType() {
        // An explicitly set value wins. When it is null or empty, RESTRICTION run mode gives
        // "card" and any other mode gives "fastapp". Setting null or "" restores the fallback.
        if (TextUtils.isEmpty(accessType)) {
            // If transmission type is empty, RunMode is determined to be card or fastapp mode
            if (WXSDKEngine.getRunMode() == WXSDKEngine.RunMode.RESTRICTION) {
                return CARD;
            } else {
                // Default to fast app mode
                return FASTAPP;
            }
        }
        return accessType;
    }

    /**
     * Set transmission type
     *
     * @param accessType Transmission type
     */
    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    /**
     * Set data. Specify that this object has changed, get the changes and notify the observer
     */
    public void setData() {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }
}
