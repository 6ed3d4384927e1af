package com.huawei.fastapp;

import android.content.res.Resources;
import android.view.View;

/**
 * A short text naming a view for log lines: its class, id (resource name when known) and size.
 */
public class ViewInfoUtils {
    public static <T> Object getViewInfo(T target) {
        if (target == null) {
            return "null";
        }
        if (!(target instanceof View)) {
            return target.getClass().getName();
        }
        View view = (View) target;
        StringBuilder info = new StringBuilder(view.getClass().getSimpleName());
        int id = view.getId();
        if (id != View.NO_ID) {
            info.append("#");
            try {
                info.append(view.getResources().getResourceEntryName(id));
            } catch (Resources.NotFoundException e) {
                info.append(id);
            }
        }
        info.append("[").append(view.getWidth()).append("x").append(view.getHeight()).append("]");
        return info.toString();
    }
}
