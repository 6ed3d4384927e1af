/*
 * Coordinates a tab bar and tab content in one vertical layout through a single index. select is
 * the only path that changes the index: it pushes the index to each TabBar and TabContent child
 * and fires change only for a user pick of a different tab. The index attribute goes through
 * select without an event, and addChild brings a late child up to the current index.
 */
package com.huawei.fastapp.api.component.tab;

import android.widget.LinearLayout;

import com.huawei.fastapp.api.view.PercentLinearLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * &lt;tabs index="n"&gt;: holds a tab-bar and a tab-content and keeps them on the same tab; a
 * change of tab fires "change" {index}.
 */
public class Tabs extends WXVContainer<LinearLayout> {
    private int index;

    public Tabs(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected LinearLayout createViewImpl() {
        PercentLinearLayout layout = new PercentLinearLayout(mContext);
        layout.setComponent(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("index".equals(key)) {
            try {
                // Text that is not a number selects tab 0; a negative number is ignored and the
                // index stays as it was.
                select(Integer.parseInt(Attributes.getString(value, "0").trim()), false);
            } catch (NumberFormatException e) {
                select(0, false);
            }
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
        // A bar or content added later starts on the current tab.
        if (child instanceof TabBar) {
            ((TabBar) child).setSelected(this.index);
        } else if (child instanceof TabContent) {
            ((TabContent) child).setCurrentItem(this.index);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Shows tab newIndex in the bar and the content; fromUser fires "change".
     */
    void select(int newIndex, boolean fromUser) {
        // Negative indexes are dropped before any state changes. No upper bound is checked here,
        // so a too-large index is passed to the children as is.
        if (newIndex < 0) {
            return;
        }
        // Compared before overwriting, so tapping the current tab again refreshes the children but
        // fires no event.
        boolean changed = newIndex != index;
        index = newIndex;
        for (WXComponent child : mChildren) {
            if (child instanceof TabBar) {
                ((TabBar) child).setSelected(newIndex);
            } else if (child instanceof TabContent) {
                ((TabContent) child).setCurrentItem(newIndex);
            }
        }
        // TabBar taps pass fromUser as true and the index attribute passes false, so setting index
        // from the page fires no change.
        if (fromUser && changed) {
            Map<String, Object> params = new HashMap<>();
            params.put("index", newIndex);
            fireEvent("change", params);
        }
    }
}
