package com.huawei.skinner.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.skinner.attr.ResTypes;

/**
 * Fetches the value of a skin resource by name and type from the context's resources; when the
 * name does not resolve, the fallback resource id is used.
 */
public final class ResFetcher {
    private ResFetcher() {
    }

    public static Object fetch(Context context, String refName, String typeName, int fallbackId) {
        return fetch(context, refName, typeName, typeName, fallbackId);
    }

    /**
     * Looks the resource up under its own type (typeName) and returns it as targetTypeName, so a
     * color value asked for as a drawable or a color state list comes back in that form.
     */
    public static Object fetch(Context context, String refName, String typeName, String targetTypeName,
        int fallbackId) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        String resType = ResTypes.COLOR_STATE_LIST_TYPE.equals(typeName) ? ResTypes.COLOR_TYPE : typeName;
        int id = 0;
        if (!TextUtils.isEmpty(refName) && !TextUtils.isEmpty(resType)) {
            id = res.getIdentifier(refName, resType, context.getPackageName());
        }
        if (id == 0) {
            id = fallbackId;
        }
        if (id == 0 || id == ResTypes.NO_RES_ID) {
            return null;
        }
        String valueType = TextUtils.isEmpty(targetTypeName) ? typeName : targetTypeName;
        try {
            if (ResTypes.DRAWABLE_TYPE.equals(valueType)) {
                return res.getDrawable(id, context.getTheme());
            }
            if (ResTypes.COLOR_STATE_LIST_TYPE.equals(valueType)) {
                return res.getColorStateList(id, context.getTheme());
            }
            if (ResTypes.COLOR_TYPE.equals(valueType)) {
                return res.getColor(id, context.getTheme());
            }
            if (ResTypes.DIMEN_TYPE.equals(valueType)) {
                return res.getDimension(id);
            }
        } catch (Resources.NotFoundException e) {
            SkinLogger.warn("ResFetcher: resource not found " + refName);
        }
        return null;
    }
}
