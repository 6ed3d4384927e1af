/*
 * Holds one skinnable view attribute: its name and id, the resource reference it points to (id,
 * entry name, type name) and a raw value. Subclasses implement apply to push the skin's value onto
 * a view. The applied and removed flags are volatile, so a change made on one thread is seen by
 * threads that check them later. A resource fetch for the attribute is dropped once it is marked
 * removed.
 */
package com.huawei.fastapp;

import android.view.View;

/**
 * 属性项结构类
 */
public abstract class SkinAttr {
    protected String attrName;

    protected int attrId;

    protected int attrValueRefId;

    protected String attrValueRefName;

    protected String attrValueTypeName;

    protected String attrValue;

    /**
     * Volatile so a flag set on one thread is seen when another thread reads it.
     */
    protected volatile boolean applied = false;


    /**
     * isSkinNeedChanged tells the subclass whether to take the skin's resource or the app's own.
     */
    public abstract void apply(final View view, final boolean isSkinNeedChanged);

    public String getAttrName() {
        return attrName;
    }

    public int getAttrValueRefId() {
        return attrValueRefId;
    }

    public String getAttrValueRefName() {
        return attrValueRefName;
    }

    public String getAttrValueTypeName() {
        return attrValueTypeName;
    }

    /**
     * Equality depends on attrName alone, so two instances with the same name but different values
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SkinAttr) {
            SkinAttr att = (SkinAttr) obj;
            return att.attrName.equals(this.attrName);
        }
        return false;
    }

    public int getAttrId() {
        return attrId;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public boolean isApplied() {
        return applied;
    }

    /**
     * Delegates to Object, so the hash is per instance and not derived from attrName.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setAttrValueRefId(int attrValueRefId) {
        this.attrValueRefId = attrValueRefId;
    }

    public void setAttrValueRefName(String attrValueRefName) {
        this.attrValueRefName = attrValueRefName;
    }

    public void setAttrValueTypeName(String attrValueTypeName) {
        this.attrValueTypeName = attrValueTypeName;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    @Override
    public String toString() {
        return "SkinAttr \n[\nattrName=" + attrName + ", \nattrValueRefId=" + attrValueRefId + ", "
            + "\nattrValueRefName=" + attrValueRefName + ", "
            + "\nattrValueTypeName=" + attrValueTypeName + "\n]";
    }

    /**
     * Set when the attribute's view is gone; a pending resource fetch for it is then dropped.
     */
    protected volatile boolean removed = false;

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Reports the removed flag, so a true result means the view is gone and pending work should be
     * dropped.
     */
    public boolean isCanceled() {
        return removed;
    }

    /**
     * The app's own resource for the attribute, used when the skin has none.
     */
    public int getFallbackValue() {
        // Same id as getAttrValueRefId.
        return attrValueRefId;
    }
}
