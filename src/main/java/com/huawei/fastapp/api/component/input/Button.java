package com.huawei.fastapp.api.component.input;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the input components drawn as buttons (checkbox, radio, switch): keeps the attributes
 * the view changes (e.g. "checked") in mAttrsDomData so reads follow the user's taps, remembers
 * the applied layout direction, and gives a new view its default look.
 *
 * @param <T> the host view
 */
public abstract class Button<T extends View> extends WXComponent<T> {
    private static final int DEFAULT_TEXT_SIZE_SP = 16;

    /**
     * The component's attributes (the same map getAttrs returns).
     */
    protected final Map<String, Object> mAttrsDomData;

    /**
     * The last layout direction applied to the view ("ltr" / "rtl").
     */
    protected String mDestDir;

    /**
     * True when the component is drawn inside a quick card.
     */
    protected boolean quickCardRender;

    public Button(WXSDKInstance instance, String type, WXVContainer parent) {
        super(instance, type, parent);
        Map<String, Object> attrs = getAttrs();
        mAttrsDomData = attrs != null ? attrs : new HashMap<String, Object>();
        quickCardRender = getQuickCardExtraInfo() != null;
    }

    /**
     * Default look of a new view: centred black text at 16sp.
     */
    protected void initDefaultView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(DEFAULT_TEXT_SIZE_SP);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        view.setFocusable(true);
    }

    public boolean isDisabled() {
        return !isEnable();
    }
}
