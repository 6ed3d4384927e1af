/*
 * Implements an option element that draws nothing itself and lives inside a parent Selector. Each
 * attribute setter forwards its value to that Selector, keyed by this component's ref; when the
 * parent is not a Selector, every such call does nothing. getComputedStyle reads the values back
 * from the Selector's stored option data or from the option's row in the drop-down list, and falls
 * back to defaults. Font families given as an array of font-face entries are loaded here. The
 * resulting typeface is pushed to the Selector now, or later through a listener registered with
 * FontTypeFaceUtils, and destroy removes that listener.
 */
package com.huawei.fastapp.api.component.select;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.SpinnerHost;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyLoader;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;

/**
 * Option component whose visual state is owned by the enclosing Selector rather than by its own
 * view.
 */
@Component(lazyload = false)
public class Option extends Text {
    /**
     * Default color and size, reported by getComputedStyle when no drop-down row view can be
     * found.
     */
    private static final String DEFAULT_TEXT_COLOR = "#8a000000";
    private static final String DEFAULT_TEXT_SIZE = "30px";
    private FastSdkInstance fastSDKInstance;
    private FontTypeFaceUtils.FontFamilyListener mFontFaceLoadListener;
    /**
     * Key returned by FontTypeFaceUtils.addListener; it stays null until a listener is registered
     * and is used to unregister it in destroy.
     */
    private Integer mListenerKey = null;
    /**
     * Family names from the last font-face array, which the load listener uses to ignore unrelated
     * families.
     */
    private ArrayList<String> mFamilies;

    public Option(WXSDKInstance instance, String type, WXVContainer parent) {
        super(instance, type, parent);
        mNeedActivePseudo = false;
        fastSDKInstance = CommonUtils.castTo(instance, FastSdkInstance.class, true);
    }

    @Override
    protected boolean addEvent(String event) {
        // Click handling is delegated to the Selector for this ref, and returning true keeps the
        // parent class from registering its own click event.
        if ("click".equals(event)) {
            addClickEvent();
            return true;
        }
        return super.addEvent(event);
    }

    @Override
    public void destroy() {
        // Unregisters the font listener so it is no longer called after destruction; clearing the
        // key makes a second destroy skip the removal.
        if (null != mListenerKey) {
            FontTypeFaceUtils.removeListener(mListenerKey);
            mListenerKey = null;
        }
        super.destroy();
    }

    @Override
    public JSONObject getComputedStyle() {
        // Overwrites the base style's entries with option-specific values taken from the Selector
        // and the drop-down row.
        JSONObject style = super.getComputedStyle();
        style.put("color", getOptionTextColor());
        style.put("fontSize", getOptionFontSize());
        style.put("fontWeight", getOptionFontWeight());
        style.put("textDecoration", getOptionTextDecoration());
        style.put("value", getOptionValue());
        return style;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        // Each handled key returns true so the parent class never applies it too. Empty or
        // unconvertible strings are dropped by the parse helpers. fontSize ignores the passed
        // value and rereads the current style.
        switch (key) {
            case "value":
                String valueString = WXUtils.getString(value, "");
                setOptionValue(valueString);
                return true;
            case "content":
                String content = WXUtils.getString(value, "");
                setOptionContent(content);
                return true;
            case "selected":
                setSelected(WXUtils.getBoolean(value, false));
                return true;
            case "backgroundColor":
                parseBackgoundColor(value);
                return true;
            case "show":
                parseShow(value);
                return true;
            case "color":
                parseTextColor(value);
                return true;
            case "fontSize":
                setTextSize();
                return true;
            case "fontWeight":
                parseFontWeight(value);
                return true;
            case "textDecoration":
                parseDecoration(value);
                return true;
            case "fontFamily":
                parseFontFamily(value);
                return true;
            case "fontStyle":
                parseFontStyle(value);
                return true;
            default:
                break;
        }
        return super.setAttribute(key, value);
    }

    @Override
    @WXComponentProp(name = "backgroundColor")
    public void setBackgroundColor(String backgroundColor) {
        // Does not call the parent class, so the option's own view never gets the background; only
        // the Selector records it.
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionBackGround(
                    getRef(), backgroundColor);
        }
    }

    @Override
    protected void setDirectionFinally(String direction) {
        // The parent class applies the direction first, and then the Selector gets it for this
        // option's row.
        super.setDirectionFinally(direction);
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).setOptionLayoutDirection(
                    getRef(), direction);
        }
    }

    @Override
    public void setDisabled(boolean disabled) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionDisable(getRef(),
                    disabled);
        }
    }

    @WXComponentProp(name = "content")
    public void setOptionContent(String optionContent) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionContent(getRef(),
                    optionContent);
        }
    }

    @WXComponentProp(name = "value")
    public void setOptionValue(String optionValue) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionValue(getRef(),
                    optionValue);
        }
    }

    @WXComponentProp(name = "selected")
    public void setSelected(boolean selected) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionSelected(getRef(),
                    selected);
        }
    }

    @WXComponentProp(name = "show")
    public void setShow(boolean show) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionShow(getRef(), show);
        }
    }

    @WXComponentProp(name = "color")
    public void setTextColor(String color) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionColor(getRef(),
                    color);
        }
    }

    @Override
    @WXComponentProp(name = "textDecoration")
    public void setTextDecoration(String decoration) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionDecoration(getRef(),
                    decoration);
        }
    }

    @WXComponentProp(name = "fontFamily")
    public void setTextFontFamily(String fontFamily) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionFontFamily(getRef(),
                    fontFamily);
        }
    }

    /**
     * set text font family from css.
     *
     * @param typeface typeface
     */
    public void setTextFontFamilyCSS(Typeface typeface) {

        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionFontFamilyCSS(
                    getRef(),
                    typeface);
        }
    }

    @WXComponentProp(name = "fontStyle")
    public void setTextFontStyle(String fontStyle) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionFontStyle(getRef(),
                    fontStyle);
        }
    }

    @WXComponentProp(name = "fontWeight")
    public void setTextFontWeight(String fontWeight) {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionFontWeight(
                    getRef(),
                    fontWeight);
        }
    }

    /**
     * Set font size.
     */
    @WXComponentProp(name = "fontSize")
    public void setTextSize() {
        if (getParent() instanceof Selector) {
            // Reads fontSize from the current state style, defaulting to 0. When auto text size is
            // on, it is multiplied by the system font scale, e.g. 30 at scale 1.15 becomes 34.5.
            float fontScaleSize = getCurStateStyleInt("fontSize", 0);
            if (TextSizeUtils.isAutoTextSize(fastSDKInstance)) {
                fontScaleSize = fontScaleSize * TextSizeUtils.getFontScale(mContext);
            }
            CommonUtils.castTo(getParent(), Selector.class, false).updateOptionSize(getRef(),
                    fontScaleSize);
        }
    }

    @Override
    @JSMethod
    public void toTempFilePath(String args, JSCallback callback) {
        // Snapshots always fail with code 203, and nothing happens without a callback.
        if (callback != null) {
            callback.invoke(
                    Result.builder().fail("this component is not supported to create snapshot",
                            203));
        }
    }

    private void addClickEvent() {
        if (getParent() instanceof Selector) {
            CommonUtils.castTo(getParent(), Selector.class, false).addOptionClickListener(
                    getRef());
        }
    }

    /**
     * Splits a CSS family list on commas and returns the first entry whose trimmed, normalized
     * name is non-empty. For example, "Foo, Bar" gives normalized "Foo", or "Bar" if "Foo"
     * normalizes to empty. It returns null when the input is empty or no entry survives.
     */
    private String getFontFamily(String fontFamilyAll) {
        String fontFamily = null;
        if (TextUtils.isEmpty(fontFamilyAll)) {
            return fontFamily;
        }
        String[] fontFamilies = fontFamilyAll.split(",");
        for (String fontFamilyTemp : fontFamilies) {
            if (!TextUtils.isEmpty(fontFamilyTemp)) {
                fontFamilyTemp = fontFamilyTemp.trim();
            }
            fontFamily = FontTypeFaceUtils.normalizeFamilyName(fontFamilyTemp);
            if (!TextUtils.isEmpty(fontFamily)) {
                break;
            }
        }
        return fontFamily;
    }

    private float getOptionFontSize() {
        TextView popOptionView = getOptionTextView();
        // The row's text size is converted back to weex px and rounded; the default path converts
        // "30px" and is not rounded.
        if (popOptionView != null) {
            // the font is shown in the pop window, get it from the selector component
            return Math.round(
                    StyleUtils.realPxToWeexPx(getInstance(), popOptionView.getTextSize()));
        } else {
            // no pop window view, fall back to the default text size
            return StyleUtils.realPxToWeexPx(getInstance(),
                    Attributes.getInt(getInstance(), DEFAULT_TEXT_SIZE));
        }
    }

    private String getOptionFontWeight() {
        String optionTextDecoration = "normal";
        // Requires that the Selector's find returns an entry for this ref.
        if (getParent() instanceof Selector) {
            optionTextDecoration =
                    CommonUtils.castTo(getParent(), Selector.class, false).find(getRef())
                            .getFontWeight();

            // Weights bold, bolder and 500 to 900 report as "bold", and every other stored weight
            // reports as "normal". Without a Selector parent the result stays "normal".
            if ("bold".equals(optionTextDecoration) || "bolder"
                    .equals(optionTextDecoration) || "500"
                    .equals(optionTextDecoration) || "600"
                    .equals(optionTextDecoration) || "700"
                    .equals(optionTextDecoration) || "800"
                    .equals(optionTextDecoration) || "900"
                    .equals(optionTextDecoration)) {
                optionTextDecoration = "bold";
            } else {
                optionTextDecoration = "normal";
            }
        }
        return optionTextDecoration;
    }

    private String getOptionTextColor() {
        TextView popOptionView = getOptionTextView();
        // Reports the row's current text color, or the default when no row view is found, as a hex
        // string.
        return StyleUtils.colorToHex(popOptionView != null ? popOptionView.getCurrentTextColor()
                : WXResourceUtils.getColor(DEFAULT_TEXT_COLOR));
    }

    private String getOptionTextDecoration() {
        String optionTextDecoration = "none";
        if (getParent() instanceof Selector) {
            optionTextDecoration =
                    CommonUtils.castTo(getParent(), Selector.class, false).find(getRef())
                            .getDecoration();

            // An empty stored decoration is reported as "none".
            if (TextUtils.isEmpty(optionTextDecoration)) {
                optionTextDecoration = "none";
            }
        }
        return optionTextDecoration;
    }

    private TextView getOptionTextView() {
        // Each check guards the next cast: the parent must be a Selector hosted by a SpinnerHost
        // with a BaseAdapter. The row that the adapter builds for this option's position, with no
        // view to reuse, must also be a LinearLayout.
        if (getParent() instanceof Selector && getParent()
                .getRealHostView() instanceof SpinnerHost && ((SpinnerHost) getParent()
                .getRealHostView()).getAdapter() instanceof BaseAdapter && ((SpinnerHost) getParent()
                .getRealHostView()).getAdapter()
                .getDropDownView(((Selector) getParent()).getPositionInAdapter(getRef()), null,
                        null) instanceof LinearLayout) {
            // The row is requested from the adapter again for the cast, and its first child is
            // used only if it is a TextView.
            LinearLayout popOptionView = (LinearLayout) ((SpinnerHost) getParent().getRealHostView())
                    .getAdapter()
                    .getDropDownView(((Selector) getParent()).getPositionInAdapter(getRef()), null,
                            null);
            if (popOptionView != null && popOptionView.getChildCount() > 0 && popOptionView
                    .getChildAt(0) instanceof TextView) {
                return (TextView) popOptionView.getChildAt(0);
            }
        }
        return null;
    }

    private String getOptionValue() {
        // Stays null when the parent is not a Selector.
        String optionValue = null;
        if (getParent() instanceof Selector) {
            optionValue =
                    CommonUtils.castTo(getParent(), Selector.class, false).find(getRef())
                            .getValue();
        }
        return optionValue;
    }

    private void initFontFaceLoadListener() {
        // Creates and registers the listener at most once per component, however many times fonts
        // are parsed.
        if (null == mFontFaceLoadListener) {
            mFontFaceLoadListener = new FontTypeFaceUtils.FontFamilyListener() {
                @Override
                public void onFamilyLoaded(FontFamilyInfo familyInfo) {
                    if (familyInfo == null) {
                        return;
                    }
                    String fontFamily = familyInfo.getFamilyName();
                    // Loads of families not named in the latest font-face array are ignored.
                    boolean isContain = mFamilies.contains(fontFamily);
                    if (!isContain) {
                        return;
                    }
                    FontFaceInfo faceInfo = familyInfo.selectAvailableFace();
                    // Only an available face's typeface is forwarded, and the Selector applies it
                    // to this option.
                    if (faceInfo != null) {
                        setTextFontFamilyCSS(faceInfo.getTypeface());
                    }
                }
            };

            mListenerKey = FontTypeFaceUtils.addListener(mFontFaceLoadListener);
        }
    }

    private void parseBackgoundColor(Object value) {
        String color = WXUtils.getString(value, null);
        if (!TextUtils.isEmpty(color)) {
            setBackgroundColor(color);
        }
    }

    private void parseDecoration(Object value) {
        String textDecoration = WXUtils.getString(value, null);
        if (!TextUtils.isEmpty(textDecoration)) {
            setTextDecoration(textDecoration);
        }
    }

    private void parseFontFamily(Object value) {
        // Array entries are objects with fontFamily and src. Entries without a name are skipped,
        // and names are recorded in order until one load succeeds. For example, with entries A
        // (load fails), B (succeeds) and C, the list is [A, B] and C is never loaded.
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<String> familyNames = new ArrayList<>();
            String family;
            boolean success;
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                family = item.getString("fontFamily");
                if (family == null) {
                    continue;
                }
                success =
                        FontFamilyLoader.loadFontFamily(family, item.getString("src"),
                                getInstance());
                familyNames.add(family);
                if (success) {
                    // no need to continue once a font has loaded successfully
                    break;
                }
            }
            mFamilies = familyNames;
            registerOptionTypefaceObserver(familyNames);
        } else {
            // A plain value is read as a CSS family list, and only its first usable name is sent
            // to the Selector.
            String fontFamily = getFontFamily(WXUtils.getString(value, null));
            if (!TextUtils.isEmpty(fontFamily)) {
                setTextFontFamily(fontFamily);
            }
        }
    }

    private void parseFontStyle(Object value) {
        String fontStyle = WXUtils.getString(value, null);
        if (!TextUtils.isEmpty(fontStyle)) {
            setTextFontStyle(fontStyle);
        }
    }

    private void parseFontWeight(Object value) {
        String fontWeight = WXUtils.getString(value, null);
        if (!TextUtils.isEmpty(fontWeight)) {
            setTextFontWeight(fontWeight);
        }
    }

    private void parseShow(Object value) {
        // Booleans are applied directly. Otherwise an integer is read, where 0 means hidden and
        // any positive number means shown, e.g. "2" shows the option. Negative or unconvertible
        // values, which give the -1 default, are logged and ignored.
        Boolean shouldExpand = WXUtils.getBoolean(value, null);
        if (shouldExpand != null) {
            setShow(shouldExpand);
        } else {
            int i = WXUtils.getInteger(value, -1);
            if (i == 0) {
                shouldExpand = false;
            } else if (i > 0) {
                shouldExpand = true;
            } else {
                FastLogUtils.d("Other cases.");
                return;
            }
            setShow(shouldExpand);
        }
    }

    private void parseTextColor(Object value) {
        String color = WXUtils.getString(value, null);
        if (!TextUtils.isEmpty(color)) {
            setTextColor(color);
        }
    }

    private void registerOptionTypefaceObserver(ArrayList<String> fontFamilyList) {
        // With no family names, nothing is applied and no listener is registered.
        if (fontFamilyList.size() == 0) {
            return;
        }
        for (int i = 0; i < fontFamilyList.size(); i++) {
            // The first cached family with an available face supplies the typeface; families not
            // cached yet are skipped.
            FontFamilyInfo family = FontTypeFaceUtils.getCachedFamily(fontFamilyList.get(i));
            if (family == null) {
                continue;
            }
            FontFaceInfo faceInfo = family.selectAvailableFace();
            if (faceInfo == null) {
                continue;
            }
            setTextFontFamilyCSS(faceInfo.getTypeface());
            break;
        }
        // The listener is installed even after a cached typeface was applied, so fonts that finish
        // loading later still reach the Selector.
        initFontFaceLoadListener();
    }
}
