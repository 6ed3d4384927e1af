/*
 * Radio button that keeps itself the only checked button of its name group inside a card's root
 * view. Once initCheckedListener has been called, each check stores this button in the root view
 * group's extras map under its name and unchecks whatever held that slot before. If a change
 * callback is set, it then reports the name and value. Set the name and value before checking,
 * because the map key and the callback data both read those fields.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.HashMap;
import java.util.Map;

public class FlexRadioButton extends HwRadioButton
        implements HostViewCheckable, ChangeNotifier, NameValueTarget {
    private static final String TAG = "FlexRadioButton";

    public FlexRadioButton(Context context) {
        super(context);
    }

    public FlexRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String name;
    private String value;
    private ChangeCallback changeCallback;

    /**
     * Returns without grouping if the card, its root or its root view group cannot be found.
     */
    private void registerInRootGroup() {
        CardContext card = DimensionUtils.findCard(this);
        if (card == null) {
            return;
        }
        RootViewProvider root = card.getRoot();
        if (root == null) {
            return;
        }
        final ViewGroup rootViewGroup = root.getRootViewGroup();
        if (rootViewGroup == null) {
            return;
        }
        Map<String, Object> states = NestedMapUtils.getProperties(rootViewGroup).getExtras();
        Object exists = states.get(name);
        if (exists instanceof HostViewCheckable) {
            HostViewCheckable exists_ = ((HostViewCheckable) exists);
            // Checking the button that is already stored must not uncheck it, so the method
            // returns before setHostViewChecked(false).
            if (exists_ == FlexRadioButton.this) {
                return; // already check, ignore
            }

            // The previous holder is unchecked before this button replaces it in the map.
            exists_.setHostViewChecked(false); // uncheck
        }
        states.put(name, this);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public void initCheckedListener() {
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    registerInRootGroup();
                }

                if (changeCallback != null && isChecked) {
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("name", name);
                    // Both "text" and "value" carry the value field.
                    params.put("text", value);
                    params.put("value", value);

                    changeCallback.invoke(FlexRadioButton.this, params);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // The non-short-circuit OR means the press feedback helper always runs. The event counts
        // as handled if either side handled it.
        return PressStateHelper.onTouchFeedback(this, event) | result;
    }

    @Override
    public void setChangeCallback(ChangeCallback callback) {
        this.changeCallback = callback;
    }

    @Override
    public void setHostViewChecked(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
