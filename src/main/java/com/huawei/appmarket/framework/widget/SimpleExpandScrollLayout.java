package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ExpandScrollLayout whose content view is set from code: it is placed below the head view,
 * replacing the content set before.
 */
public class SimpleExpandScrollLayout extends ExpandScrollLayout {
    private View contentView;

    public SimpleExpandScrollLayout(Context context) {
        super(context);
    }

    public SimpleExpandScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View view) {
        if (view == null || view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }
}
