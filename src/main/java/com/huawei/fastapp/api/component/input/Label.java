/*
 * Text component that passes taps on to another component, found by the id in its "target"
 * attribute. On click, the target first receives callOnClick. A single-choice target is then
 * checked, a check box is toggled, and any other component is focused. An unset or unknown id does
 * nothing.
 */
package com.huawei.fastapp.api.component.input;

import android.view.View;

import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.api.component.text.Text;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.SingleChoice;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class Label extends Text {
    private String mTarget;

    public Label(WXSDKInstance instance, String componentType, WXVContainer container) {
        super(instance, componentType, container);
    }

    /**
     * Every event is reported as handled without registering anything, so the click listener below
     * is the only behavior.
     */
    @Override
    protected boolean addEvent(String event) {
        return true;
    }

    @Override
    protected TextLayoutView createViewImpl() {
        TextLayoutView textLayoutView = super.createViewImpl();
        textLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup happens at click time, so the target may be created after this label,
                // and a later "target" change takes effect.
                WXComponent targetComponent = getRootComponent().findComponentById(mTarget);
                if (targetComponent != null) {
                    // callOnClick runs before the state change, so the target's own click handling
                    // comes first.
                    targetComponent.callOnClick();
                    if (targetComponent instanceof SingleChoice) {
                        ((SingleChoice) targetComponent).setChecked(true);
                    } else if (targetComponent instanceof FastCheckBox) {
                        ((FastCheckBox) targetComponent).toggle();
                    } else {
                        targetComponent.onFocus(true);
                    }
                }
            }
        });
        return textLayoutView;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("target".equals(key)) {
            mTarget = Attributes.getString(value);
            return true;
        }
        return super.setAttribute(key, value);
    }
}
