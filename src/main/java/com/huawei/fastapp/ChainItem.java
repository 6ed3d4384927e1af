/*
 * Holds one attached flag that setAttached writes; the other methods do nothing or return null or
 * false, so callers get no attributes.
 */
package com.huawei.fastapp;

import java.util.List;

public class ChainItem {
    private boolean attached;

    public void applySkin() {
    }

    public List<SkinAttr> getAttrs() {
        return null;
    }

    public boolean getInterceptor() {
        return false;
    }

    public boolean getView() {
        return false;
    }

    public void restore() {
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

}
