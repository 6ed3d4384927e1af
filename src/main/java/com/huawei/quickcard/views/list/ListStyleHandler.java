package com.huawei.quickcard.views.list;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PropertyValue;
import com.huawei.fastapp.ValueFactory;
import com.huawei.fastapp.ViewBinder;

/**
 * Binds the list styles on QListView: columns (a number, at least 1), flexDirection ("row" makes the
 * list horizontal), layoutType ("grid", "stagger" or a plain list) and bounce (over-scroll glow,
 * on by default).
 */
public class ListStyleHandler implements ViewBinder<QListView> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        switch (name) {
            case "columns":
                return ValueFactory.create(value, 1);
            case "bounce":
                return ValueFactory.ofBoolean(value, true);
            case "flexDirection":
                return ValueFactory.ofString(value, "column");
            default:
                return ValueFactory.ofString(value, "");
        }
    }

    @Override
    public void bindValue(@NonNull QListView view, String name, PropertyValue value) {
        switch (name) {
            case "columns":
                view.setColumns(value == null || !value.isNumber() ? 1 : value.getIntValue());
                break;
            case "flexDirection":
                view.setHorizontal(value != null && "row".equals(value.getString()));
                break;
            case "layoutType":
                view.setLayoutType(value == null ? "" : value.getString());
                break;
            case "bounce":
                view.setBounce(value == null || !value.isBoolean() || value.getBoolean());
                break;
            default:
                break;
        }
    }
}
