package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.DataCallback;

/**
 * A loop ("for" of a container): the expression's value is a list of items, each handed to the
 * callback in order (the container's children are built once per item, with the item as data).
 * A value that is no list is one item; null gives none.
 */
public class ForExpression extends ExpressionNode {
    ForExpression(Expression root) {
        super(root);
    }

    public void execute(MutableParams params, DataCallback callback) {
        Object value = getValue(params);
        if (value instanceof SizedList) {
            SizedList items = (SizedList) value;
            for (int i = 0; i < items.size(); i++) {
                callback.onResult(items.get(i));
            }
        } else if (value != null) {
            callback.onResult(value);
        }
        callback.onComplete();
    }

}
