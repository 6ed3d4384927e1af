/*
 * Lays out the children of a tab bar in a horizontal row and keeps one of them in the selected
 * state. addView wires each child's click to select its position, going through the parent Tabs
 * when there is one so bar and content move together. setSelected stores the index and refreshes
 * every child's selected flag.
 */
package com.huawei.fastapp.api.component.tab;

import android.view.View;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * &lt;tab-bar&gt;: a row of tabs (its children); tapping one selects it in the enclosing tabs.
 */
public class TabBar extends WXVContainer<LinearLayout> {
    /**
     * Index of the selected tab, 0 by default. It is stored even before the host exists, so
     * addView can apply it to children added later.
     */
    private int selected;

    public TabBar(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected LinearLayout createViewImpl() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        LinearLayout host = getHostView();
        if (host == null) {
            return;
        }
        // Every tab view learns its position again, since an insert moves the later ones.
        for (int i = 0; i < host.getChildCount(); i++) {
            final int position = i;
            View tab = host.getChildAt(i);
            tab.setOnClickListener(v -> {
                if (getParent() instanceof Tabs) {
                    ((Tabs) getParent()).select(position, true);
                } else {
                    // Without a Tabs parent only this bar changes and no change event fires.
                    setSelected(position);
                }
            });
            tab.setSelected(i == selected);
        }
    }

    void setSelected(int index) {
        selected = index;
        LinearLayout host = getHostView();
        if (host == null) {
            return;
        }
        for (int i = 0; i < host.getChildCount(); i++) {
            host.getChildAt(i).setSelected(i == index);
        }
    }
}
