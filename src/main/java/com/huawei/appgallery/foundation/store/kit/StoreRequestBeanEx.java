/*
 * Extends request-bean field rendering so that List fields are written as a bracketed,
 * comma-separated list of their elements, while every other field keeps the inherited rendering.
 * getValue reads the field reflectively and, for a List, hands each element to getValueEx.
 * JsonBean elements are serialized as JSON and other elements with String.valueOf. When filter is
 * set and the field is marked private or unprintable, the elements are masked instead.
 */
package com.huawei.appgallery.foundation.store.kit;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Field;
import java.util.List;

public class StoreRequestBeanEx extends BaseRequestBean {
    /**
     * With filter set, masking depends on the field, not the element, so every element of a
     * private list is masked: a list of two strings on such a field gives [****,****]. A failed
     * JSON write is logged and yields null, which the caller appends as the text null.
     */
    private String getValueEx(Field field, Object obj, boolean filter) {
        if (obj instanceof JsonBean) {
            StringBuilder sb = new StringBuilder();
            String str = "toFilterJson IllegalArgumentException";
            if (filter) {
                if (JsonBean.isFieldPrivacy(field)) {
                    return "****";
                }
                if (!JsonBean.isFieldCanPrint(field)) {
                    return "*";
                }
                try {
                    ((JsonBean) obj).toFilterJson(sb);
                    return sb.toString();
                } catch (IllegalAccessException e) {
                    str = "toFilterJson IllegalAccessException";
                } catch (IllegalArgumentException e) {
                }
            } else {
                try {
                    ((JsonBean) obj).toJson(sb);
                    return sb.toString();
                } catch (IllegalAccessException e) {
                    str = "toJson IllegalAccessException";
                } catch (IllegalArgumentException e) {
                    str = "toJson IllegalAccessException";
                }
            }
            AppLogger.warnLog("StoreRequestBeanEx", str);
            return null;
        } else if (obj == null) {
            return null;
        } else {
            if (filter) {
                if (JsonBean.isFieldPrivacy(field)) {
                    obj = "****";
                } else if (!JsonBean.isFieldCanPrint(field)) {
                    obj = "*";
                }
            }
            return String.valueOf(obj);
        }
    }

    @Override
    protected String getValue(Field field, boolean filter) {
        Object obj;
        // The original accessibility flag is saved and restored in finally, so the field's flag is
        // left as it was found even when get throws.
        boolean isAccessible = field.isAccessible();
        try {
            field.setAccessible(true);
            obj = field.get(this);
        } catch (IllegalAccessException e) {
            AppLogger.warnLog("StoreRequestBeanEx", "IllegalAccessException:" + field.getName());
            obj = null;
        } finally {
            field.setAccessible(isAccessible);
        }
        if (!(obj instanceof List)) {
            return super.getValue(field, filter);
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        List list = (List) obj;
        // An empty list renders as []. The first element is written without a leading comma, and
        // each later element is preceded by one.
        if (list.size() > 0) {
            sb.append(getValueEx(field, list.get(0), filter));
        }
        for (int i = 1; i < list.size(); i++) {
            sb.append(',');
            sb.append(getValueEx(field, list.get(i), filter));
        }
        sb.append(']');
        return sb.toString();
    }
}
