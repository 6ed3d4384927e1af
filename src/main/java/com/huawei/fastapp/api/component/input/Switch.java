/*
 * Switch component holding a checked state and optional thumb and track tint colors. Attributes
 * update the fields first, and then the host ComponentSwitchView when one exists. The checked
 * state is saved to and restored from the instance state map. Registering "change" attaches a
 * listener that puts checked into both the detail map and the attribute map. After checked or
 * disabled changes, a disabled, unchecked switch on two specific system versions in dark mode gets
 * a black track and a white thumb, unless those colors were customized. getComputedStyle reports
 * the stored colors or a default.
 */
package com.huawei.fastapp.api.component.input;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ComponentSwitchView;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.huawei.fastapp.EmuiSupportUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class Switch extends Button {

    private static final String CHECKED = "checked";
    private static final String THUMB_COLOR = "thumbColor";

    private static final String TRACK_COLOR = "trackColor";

    /**
     * Used only by getComputedStyle for a color that was never set; it is not applied to the view.
     */
    private static final String DEFAULT_COLOR = "#009385";

    /**
     * Stays null until a valid color string is parsed, and getComputedStyle then substitutes
     * DEFAULT_COLOR.
     */
    private Integer trackColor;

    private Integer thumbColor;

    /**
     * Kept apart from the view so the dark-mode check can read it even when the view is absent.
     */
    private boolean checked = false;

    /**
     * Set by every setThumbColor call that reaches a host, including the dark-mode fallback, so
     * the fallback is not applied again.
     */
    private boolean isThumbColorCustomized = false;

    private boolean isTrackColorCustomized = false;

    public Switch(WXSDKInstance instance, String type, WXVContainer parent) {
        super(instance, type, parent);
    }

    @Override
    protected boolean addEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return true;
        }
        if (type.equals("change")) {
            ((ComponentSwitchView) mHost).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Map<String, Object> detailMap = new HashMap<>(1);
                    detailMap.put(CHECKED, isChecked);
                    Map<String, Object> attrsMap = new HashMap<>(1);
                    attrsMap.put(CHECKED, isChecked);
                    // checked goes into both maps; for example, turning the switch on sends detail
                    // {checked: true} and attrs {checked: true}.
                    fireEvent("change", detailMap, attrsMap);
                }
            });
            return true;
        }
        return super.addEvent(type);
    }

    @Override
    protected TextView createViewImpl() {
        ComponentSwitchView view = new ComponentSwitchView(mContext);
        view.setComponent(this);
        initDefaultView(view);

        return view;
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject computedStyle = super.getComputedStyle();
        // Colors are kept as ints and converted back to hex strings here.
        computedStyle.put(THUMB_COLOR, StyleUtils.colorToHex(
                thumbColor == null ? WXResourceUtils.getColor(DEFAULT_COLOR) : thumbColor));
        computedStyle.put(TRACK_COLOR, StyleUtils.colorToHex(
                trackColor == null ? WXResourceUtils.getColor(DEFAULT_COLOR) : trackColor));
        return computedStyle;
    }

    @Override
    protected void onRestoreInstanceState(Map state) {
        if (state == null) {
            return;
        }
        // Only a Boolean value is restored; values of any other type are ignored.
        if (state.get(CHECKED) != null) {
            Object checked = state.get(CHECKED);
            if (checked instanceof Boolean) {
                setChecked((boolean) checked);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Map savedState) {
        // Without a switch host nothing is saved, so a later restore leaves the state unchanged.
        if ((mHost == null) || (mHost instanceof ComponentSwitchView == false)) {
            return;
        }
        savedState.put(CHECKED, ((ComponentSwitchView) mHost).isChecked());
    }

    @Override
    protected boolean removeEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return true;
        }
        if (type.equals("change")) {
            ((ComponentSwitchView) mHost).setOnCheckedChangeListener(null);
            return true;
        }
        return super.removeEvent(type);
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch (key) {
            case CHECKED:
                // An absent or non-boolean value becomes false.
                setChecked(Attributes.getBoolean(value, false));
                break;
            case THUMB_COLOR:
                setThumbColor(Attributes.getString(value));
                break;
            case TRACK_COLOR:
                setTrackColor(Attributes.getString(value));
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        // Tested after the switch statement, so "disabled" has already been passed to
        // super.setAttribute before the dark-mode check runs.
        if (key.equals("disabled")) {
            adaptEmui9DarkMode();
        }
        return result;
    }

    public void setChecked(boolean checked) {
        // The field is updated even without a host, so the dark-mode check still knows the value.
        this.checked = checked;
        if ((mHost == null) || (mHost instanceof ComponentSwitchView == false)) {
            return;
        }
        ((ComponentSwitchView) mHost).setChecked(checked);
        // Re-evaluated because unchecking a disabled switch can make the dark-mode colors apply.
        adaptEmui9DarkMode();
    }

    private void setThumbColor(String thumbColor) {
        if (TextUtils.isEmpty(thumbColor)) {
            return;
        }
        // An unparsable string returns null and keeps the previous color.
        Integer thumbColorInt = WXResourceUtils.getColorInteger(thumbColor);
        if (thumbColorInt == null) {
            return;
        } else {
            this.thumbColor = thumbColorInt;
        }
        if ((mHost == null) || (mHost instanceof ComponentSwitchView == false)) {
            return;
        }
        Drawable thumbDrawable = ((ComponentSwitchView) mHost).getThumbDrawable();
        // A null drawable is set back unchanged, with no tint applied.
        if (null != thumbDrawable) {
            thumbDrawable.setTint(thumbColorInt);
        }
        ((ComponentSwitchView) mHost).setThumbDrawable(thumbDrawable);
        isThumbColorCustomized = true;
    }

    private void setTrackColor(String trackColor) {
        if (TextUtils.isEmpty(trackColor)) {
            return;
        }
        Integer trackColorInt = WXResourceUtils.getColorInteger(trackColor);
        if (trackColorInt == null) {
            return;
        }
        else {
            this.trackColor = trackColorInt;
        }
        if ((mHost == null) || (mHost instanceof ComponentSwitchView == false)) {
            return;
        }
        Drawable trackDrawable = ((ComponentSwitchView) mHost).getTrackDrawable();
        if (null != trackDrawable) {
            trackDrawable.setTint(trackColorInt);
        }
        ((ComponentSwitchView) mHost).setTrackDrawable(trackDrawable);
        isTrackColorCustomized = true;
    }

    /**
     * On EMUI 9.1.0/9.1.1 in dark mode, gives a disabled, unchecked switch fixed colors
     * unless the developer customized them.
     */
    private void adaptEmui9DarkMode() {
        // Each guard returns early: an enabled switch, a checked one, an unknown or different
        // version, or light mode leave the colors untouched.
        if (false == isDisabled()) {
            return;
        }
        if (checked) {
            return;
        }
        String emuiVersion = EmuiSupportUtil.getInstance().getEmuiVersionInternal();
        if (emuiVersion == null) {
            return;
        }
        if (!emuiVersion.equals("9.1.1") && !emuiVersion.equals("9.1.0")) {
            return;
        }
        if (!CommonUtils.isDarkMode(getContext())) {
            return;
        }
        if (!isTrackColorCustomized) {
            // Goes through setTrackColor, which also marks the track as customized once a host
            // exists.
            setTrackColor("#000000");
        }
        if (!isThumbColorCustomized) {
            setThumbColor("#ffffff");
        }
    }
}
