/*
 * Maps attribute keys to SkinAttr classes and lets a new class replace an existing one only when
 * its attrId is higher. The standard put is routed through putIfHigherPriority, so both follow
 * that rule. Each class's priority is read by creating a throwaway instance through its
 * no-argument constructor.
 */
package com.huawei.fastapp;

import java.util.HashMap;

public class SkinAttrPriorityMap extends HashMap<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> {
    @Override
    public Class<? extends SkinAttr> put(AttrKeyRegistry.AttributeKey skinAttrKey, Class<? extends SkinAttr> skinAttrClass) {
        return putIfHigherPriority(skinAttrKey, skinAttrClass);
    }

    /**
     * Returns the replaced class, or null when the key was new, when the existing class wins, or
     * when either class cannot be instantiated. Example: existing attrId 1 and new attrId 2
     * replaces and returns the old class; equal ids keep the existing entry.
     */
    public Class<? extends SkinAttr> putIfHigherPriority(AttrKeyRegistry.AttributeKey skinAttrKey, Class<? extends SkinAttr> skinAttrClass) {
        Class<? extends SkinAttr> remove = (Class) get(skinAttrKey);
        if (remove == null) {
            return (Class) super.put(skinAttrKey, skinAttrClass);
        }
        try {
            // Needs an accessible no-argument constructor; otherwise the error is logged and the
            // map is left unchanged.
            SkinAttr skinAttr = remove.newInstance();
            try {
                if (skinAttrClass.newInstance().getAttrId() > skinAttr.getAttrId()) {
                    return (Class) super.put(skinAttrKey, skinAttrClass);
                }
                return null;
            } catch (InstantiationException e) {
                SkinLogger.error("SkinAttrPriorityMap.put: InstantiationException: " + e.getMessage());
                return null;
            } catch (IllegalAccessException e) {
                SkinLogger.error("SkinAttrPriorityMap.put: IllegalAccessException: " + e.getMessage());
                return null;
            }
        } catch (InstantiationException e) {
            SkinLogger.error("SkinAttrPriorityMap.put: InstantiationException: " + e.getMessage());
            return null;
        } catch (IllegalAccessException e) {
            SkinLogger.error("SkinAttrPriorityMap.put: IllegalAccessException: " + e.getMessage());
            return null;
        }
    }
}
