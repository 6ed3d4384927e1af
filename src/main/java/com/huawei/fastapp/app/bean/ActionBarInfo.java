/*
 * Holds four action-bar settings of a page as a mutable Serializable bean whose getters and
 * setters store and return values unchanged; unset strings read as null, lockStatus as false and
 * mode as 0.
 */
package com.huawei.fastapp.app.bean;

import java.io.Serializable;

/**
 * ActionBarInfo of the page being loaded.
 */
public class ActionBarInfo implements Serializable {
    /**
     * Fixed, so serialized instances keep deserializing after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String customize;
    private boolean lockStatus;
    private String style;
    private int mode;

    public String getCustomize() {
        return customize;
    }

    public void setCustomize(String customize) {
        this.customize = customize;
    }

    public boolean getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
