/*
 * Carries the parameters of one map control: its icon path, id, position and whether it can be
 * clicked.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * control's param.
 *
 */
public class Controls {

    /**
     * Unset, a control counts as clickable; only setClickable(false) turns that off.
     */
    private boolean clickable = true; // default true

    private String iconPath;

    /**
     * The id is kept as Object, so any type the caller passes is stored unchanged.
     */
    private Object id;

    private ControlsPosition position;

    public String getIconPath() {
        return iconPath;
    }

    public Object getId() {
        return id;
    }

    public ControlsPosition getPosition() {
        return position;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setPosition(ControlsPosition position) {
        this.position = position;
    }
}
