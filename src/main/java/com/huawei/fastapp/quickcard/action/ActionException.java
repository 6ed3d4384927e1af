package com.huawei.fastapp.quickcard.action;

import androidx.annotation.Nullable;

/**
 * do something on action call exception.
 *
 */
public class ActionException extends Exception {
    private static final long serialVersionUID = -150833672964732966L;

    private String action;

    private String message;

    @Nullable
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * get the action name which throw exception.
     *
     * @return name.
     */
    public String getAction() {
        return action;
    }

    /**
     * set an action name.
     *
     * @param action name.
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * set message.
     *
     * @param message exception an error message.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
