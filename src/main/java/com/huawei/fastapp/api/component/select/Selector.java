/*
 * Weex container component that shows a SpinnerHost dropdown whose rows are SelectOption objects.
 * Child options push their state in through the update methods, keyed by ref. Each option seen is
 * recorded in optionSoureList in arrival order, and the options currently shown also live in the
 * SelectItemAdapter. Style attributes on the select are parsed in setAttribute and forwarded to
 * the adapter. A font-family array starts font loading and registers a listener that applies the
 * typeface later. When the spinner reports a selection, the component fires "change" with the
 * option's value and then any click event registered for that option. Most methods do nothing
 * until createViewImpl has built the adapter.
 */
package com.huawei.fastapp.api.component.select;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.SpinnerHost;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyLoader;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Selector component
 */
@Component(lazyload = false)
public class Selector extends WXVContainer<SpinnerHost> implements ViewTreeObserver.OnPreDrawListener {
    private static final String TAG = "Selector";
    /**
     * Used by getFontSize whenever no font size has been set (fontSize is 0).
     */
    private static final String DEFAULT_TEXT_SIZE = "30px";
    /**
     * ARGB hex used by getColor when no text color has been set.
     */
    private static final String DEFAULT_TEXT_COLOR = "#8a000000";


    /**
     * Created in createViewImpl and null before it, so every view call guards against null.
     */
    private SpinnerHost spinnerView;
    /**
     * Holds only the options currently shown, in display order; null until createViewImpl, and
     * most setters return early while it is null.
     */
    private SelectItemAdapter adapter;
    /**
     * Built once and reused by initListener; removeEvent("change") detaches it from the spinner.
     */
    private AdapterView.OnItemSelectedListener mListener;

    // is selected first time
    private boolean isFirst;

    /**
     * Registered with FontTypeFaceUtils at most once; the key it returns is kept in mListenerKey
     * so destroy can unregister it.
     */
    private FontTypeFaceUtils.FontFamilyListener mFontFaceLoadListener;

    // save options id which support click style
    private Set<String> optionClickRefSet;

    /**
     * Stays 0 until setTextSize runs, and getFontSize reads 0 as unset.
     */
    private float fontSize;
    private String textColor;
    private String fontWeight;
    private String textDecoration;
    private String fontStyle;

    /**
     * Names collected from the last font-family array; the load listener ignores any family not in
     * this list.
     */
    private ArrayList<String> mFamilies;
    /**
     * Left, top, right and bottom in real pixels; -1 marks a side that has not been set.
     */
    private int[] padding = new int[] {-1, -1, -1, -1};

    private Integer mListenerKey = null;


    /**
     * Ref order as same as real order
     */
    private List<SelectOption> optionSoureList = new ArrayList<SelectOption>();

    public Selector(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        mNeedActivePseudo = false;
    }

    /**
     * Deduplicates through SelectOption.equals, that is, by ref.
     */
    private void addToList(SelectOption option) {
        if (!optionSoureList.contains(option)) {
            optionSoureList.add(option);
        }
    }

    /**
     * Linear scan that returns the first recorded option whose ref equals the argument, or null.
     */
    private SelectOption findInSource(String value) {
        if (optionSoureList != null) {
            for (SelectOption option : optionSoureList) {
                if (option.getRef().equals(value)) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Falls back to the default and stores it back into textColor, then normalises the colour into
     * a hex string for the computed style.
     */
    private String getColor() {
        if (TextUtils.isEmpty(textColor)) {
            textColor = DEFAULT_TEXT_COLOR;
        }

        int color = WXResourceUtils.getColor(textColor);
        return StyleUtils.colorToHex(color);
    }

    /**
     * Scales a size in design units to real pixels relative to the screen width.
     */
    private int getDefaultFontSize(WXSDKInstance instance, int textSize) {
        return (int) WXViewUtils.getRealPxByWidth(instance, textSize);
    }

    /**
     * Walks a comma-separated list and keeps the first entry that normalises to a non-empty name.
     * For "a, b", "b" is used only when "a" normalises to empty. Empty input gives null.
     */
    private String getFontFamily(String fontFamily) {
        String finalFontFamily = null;
        if (!TextUtils.isEmpty(fontFamily)) {
            String[] strings = fontFamily.split(",");
            for (int i = 0; i < strings.length; i++) {
                String family = strings[i];
                if (!TextUtils.isEmpty(family)) {
                    family = family.trim();
                }
                finalFontFamily = FontTypeFaceUtils.normalizeFamilyName(family);
                if (!TextUtils.isEmpty(finalFontFamily)) {
                    break;
                }
            }
        }
        return finalFontFamily;
    }

    /**
     * An unset size (0) is replaced by the default "30px" parsed to real pixels, and the result is
     * converted back to Weex pixels for the computed style.
     */
    private Float getFontSize() {
        WXSDKInstance instance = getInstance();
        float fontSizePx = fontSize;
        if (fontSizePx == 0) {
            instance = getInstance();
            String size = DEFAULT_TEXT_SIZE;
            fontSizePx = Attributes.getInt(getInstance(), size);
        }
        return StyleUtils.realPxToWeexPx(instance, fontSizePx);
    }

    /**
     * Collapses the weight to two values: "bold", "bolder" and "500" to "900" give "bold", and
     * anything else, including null and "400", gives "normal".
     */
    private String getFontWeight() {
        String fontWeight = "normal";
        if ("bold".equals(this.fontWeight)
                || "bolder".equals(this.fontWeight)
                || "500".equals(this.fontWeight)
                || "600".equals(this.fontWeight)
                || "700".equals(this.fontWeight)
                || "800".equals(this.fontWeight)
                || "900".equals(this.fontWeight)) {
            fontWeight = "bold";
        }
        return fontWeight;
    }

    @NonNull
    private SelectOption getOptionItemInfo(String value) {
        SelectOption option = find(value);
        if (option == null) {
            option = findInSource(value);
        }
        if (option == null) {
            option = new SelectOption();
            option.setShown(true);
            option.setRef(value);
            addToList(option);
        }
        return option;
    }

    /**
     * Counts the options ahead of refId in source order that are currently in the adapter, giving
     * the insert index that keeps adapter order aligned with source order. Example: source [a, b,
     * c] and adapter [a, c]; showing b counts only a, so b is inserted at 1. An unknown refId
     * counts every shown option, so the item is appended.
     */
    public int getPositionInAdapter(String refId) {
        int position = 0;
        for (SelectOption item : optionSoureList) {
            if (item.getRef().equals(refId)) {
                break;
            }
            if (find(item.getRef()) != null) {
                position++;
            }
        }
        return position;
    }

    private void handleItemChanged(AdapterView<?> adapterView, int position) {
        // Swallows the first callback after the view is created; later selections go on to the
        // events below.
        if (isFirst) {
            isFirst = false;
            return;
        }
        SelectOption option = adapter.getItem(position);
        if (option == null) {
            return;
        }
        final String newValue = option.getValue();
        // Fires change only when the page has bound a change handler; the option click is
        // forwarded either way.
        if (getDomEvents().contains("change")) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("newValue", newValue);
            fireEvent("change", params, null);
        }
        handleOptionClick(option.getRef());
    }

    /**
     * Handle option click
     *
     * @param optionRef, dom option id to be clicked
     */
    private void handleOptionClick(String optionRef) {
        // Fires a click only for options registered through addOptionClickListener.
        if (optionClickRefSet == null) {
            return;
        }
        if (optionClickRefSet.contains(optionRef)) {
            getInstance().fireEvent(optionRef, "click");
        }
    }

    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener == null) {
            mFontFaceLoadListener = new FontTypeFaceUtils.FontFamilyListener() {
                @Override
                public void onFamilyLoaded(FontFamilyInfo fontFamilyInfo) {
                    if (fontFamilyInfo == null) {
                        return;
                    }
                    String familyName = fontFamilyInfo.getFamilyName();
                    // Ignores fonts loaded for families that this select never asked for.
                    if (!mFamilies.contains(familyName)) {
                        // not same, ignore
                        return;
                    }
                    FontFaceInfo faceInfo = fontFamilyInfo.selectAvailableFace();
                    if (faceInfo != null) {
                        setTextFontFamily(faceInfo.getTypeface());
                    }
                }
            };
            // The listener is global, so its key must be removed in destroy.
            mListenerKey = FontTypeFaceUtils.addListener(mFontFaceLoadListener);
        }
    }

    private void initListener() {
        if (this.mListener == null) {
            this.mListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long itemId) {
                    handleItemChanged(adapterView, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            };
        }
        // The listener is set again on every call, and setDropDownWidth adds a pre-draw hook each
        // time.
        spinnerView.setOnItemSelectedListener(this.mListener);
        setDropDownWidth();
    }

    private void parseBackGroundColor(Object backgroundColor) {
        String bg = WXUtils.getString(backgroundColor, null);
        if (!TextUtils.isEmpty(bg)) {
            try {
                // The parse only checks that the colour is valid; a valid background turns on the
                // adapter's padding, and an invalid one is logged.
                Color.parseColor(bg);
                adapter.setPaddingEnabled(true);
            } catch (Exception e) {
                FastLogUtils.w(TAG, " parseColor bg=" + bg + ", ERROR");
            }
        }
    }

    private void parseColor(Object color) {
        String tc = WXUtils.getString(color, null);
        if (!TextUtils.isEmpty(tc)) {
            setTextColor(tc);
        }
    }

    private void parseDecoration(Object decoration) {
        String style = WXUtils.getString(decoration, null);
        if (!TextUtils.isEmpty(style)) {
            setTextDecoration(style);
        }
    }

    private void parseFontFamily(Object fontFamily) {
        // An array of {fontFamily, src} objects is tried in order, skipping entries without a
        // name, and stops after the first entry for which loadFontFamily returns true. Every name
        // that was attempted is kept, so a font that loads later can still be applied.
        if (fontFamily instanceof JSONArray) {
            // font set
            JSONArray fonts = (JSONArray) fontFamily;
            ArrayList<String> familyNames = new ArrayList<>();
            for (int index = 0; index < fonts.size(); index++) {
                JSONObject familyObject = fonts.getJSONObject(index);
                String familyName = familyObject.getString("fontFamily");
                if(familyName == null){
                    continue;
                }
                final boolean loaded = FontFamilyLoader.loadFontFamily(familyName,
                        familyObject.getString("src"), getInstance());
                familyNames.add(familyName);
                if (loaded) {
                    break;
                }
            }
            mFamilies = familyNames;
            registerSelectTypefaceObserver(familyNames);
        } else {
            // A plain string takes the first usable family name from the comma list and passes it
            // to the adapter by name.
            String style = WXUtils.getString(fontFamily, null);
            String finalFontFamily = getFontFamily(style);
            if (!TextUtils.isEmpty(finalFontFamily)) {
                setTextFontFamily(finalFontFamily);
            }
        }
    }

    private void parseFontSize(Object size) {
        String textSize = WXUtils.getString(size, null);
        if (!TextUtils.isEmpty(textSize)) {
            setTextSize(textSize);
        }
    }

    private void parseFontStyle(Object fontStyle) {
        String style = WXUtils.getString(fontStyle, null);
        if (!TextUtils.isEmpty(style)) {
            setTextFontStyle(style);
        }
    }

    private void parseFontWeight(Object fontWeight) {
        String style = WXUtils.getString(fontWeight, null);
        if (!TextUtils.isEmpty(style)) {
            setTextFontWeight(style);
        }
    }

    /**
     * Converts the value to real pixels, stores it in padding in left, top, right, bottom order
     * and pushes it to the adapter. It returns true only for padding keys, and setAttribute then
     * skips the superclass for those keys.
     */
    private boolean parsePaddingAttr(WXSDKInstance instance, String key, Object param) {
        switch (key) {
            case "paddingLeft":
                padding[0] = (int) WXViewUtils.getRealPxByWidth(instance, WXUtils.getInt(param));
                adapter.setPaddingLeft(padding[0]);
                return true;
            case "paddingTop":
                padding[1] = (int) WXViewUtils.getRealPxByWidth(instance, WXUtils.getInt(param));
                adapter.setPaddingTop(padding[1]);
                return true;
            case "paddingRight":
                padding[2] = (int) WXViewUtils.getRealPxByWidth(instance, WXUtils.getInt(param));
                adapter.setPaddingRight(padding[2]);
                return true;
            case "paddingBottom":
                padding[3] = (int) WXViewUtils.getRealPxByWidth(instance, WXUtils.getInt(param));
                adapter.setPaddingBottom(padding[3]);
                return true;
            case "padding":
                int paddingAll = (int) WXViewUtils.getRealPxByWidth(instance, WXUtils.getInt(param));
                padding[0] = paddingAll;
                padding[1] = paddingAll;
                padding[2] = paddingAll;
                padding[3] = paddingAll;
                adapter.setPadding(padding);
                return true;
            default:
                break;
        }
        return false;
    }

    private void registerSelectTypefaceObserver(ArrayList<String> names) {
        // Applies the first name already in the font cache that has a usable face, then registers
        // for later loads. An empty list does neither.
        if (names.size() != 0) {
            for (int i = 0; i < names.size(); i++) {
                FontFamilyInfo fontFamilyInfo = FontTypeFaceUtils.getCachedFamily(names.get(i));
                if (fontFamilyInfo != null) {
                    FontFaceInfo fontFaceInfo = fontFamilyInfo.selectAvailableFace();
                    if (fontFaceInfo != null) {
                        setTextFontFamily(fontFaceInfo.getTypeface());
                        break;
                    }
                }
            }
            initFontFaceLoadListener();
        }
    }

    /**
     * The pre-draw hook keeps the drop-down as wide as the spinner itself on every frame.
     */
    private void setDropDownWidth() {
        if (spinnerView == null) {
            return;
        }
        spinnerView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
    }

    public void addOptionClickListener(String id) {
        if (optionClickRefSet == null) {
            optionClickRefSet = new HashSet<>();
        }
        optionClickRefSet.add(id);
    }

    /**
     * Left empty so that child option views are never attached; options appear only as adapter
     * rows.
     */
    @Override
    public void addView(View view, int index) {

    }

    @Override
    protected SpinnerHost createViewImpl() {
        // The quick-card render path wraps the context in a spinner theme instead of using
        // mContext directly.
        if (quickCardRender) {
            spinnerView =  new SpinnerHost(wrapThemeContext("Widget.Emui.Spinner",
                    "Widget.Holo.Spinner"));
        } else {
            spinnerView = new SpinnerHost(mContext);
        }

        spinnerView.setComponent(this);
        // Set before the adapter and listener are attached, so the spinner's first selection
        // callback is ignored.
        isFirst = true;

        adapter = new SelectItemAdapter(mContext, new ArrayList<SelectOption>());
        spinnerView.setAdapter(adapter);
        // Runs after setAdapter, so the listener and the width hook act on a spinner that already
        // has its data.
        initListener();

        return spinnerView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters the global font listener so that it stops calling into this destroyed
        // component.
        if (mListenerKey != null) {
            FontTypeFaceUtils.removeListener(mListenerKey);
            mListenerKey = null;
        }
    }

    /**
     * Searches only the options currently shown; returns null before the adapter exists or when
     * the option is hidden.
     */
    public SelectOption find(String value) {
        if (adapter != null) {
            return adapter.findItemByValue(value);
        }
        return null;
    }

    @Override
    public JSONObject getComputedStyle() {
        // Adds the text properties on top of the superclass style, using "none" or "normal" when a
        // property is unset.
        JSONObject computedStyle = super.getComputedStyle();
        computedStyle.put("color", getColor());
        computedStyle.put("fontSize", getFontSize());
        computedStyle.put("fontWeight", getFontWeight());
        computedStyle.put("textDecoration", TextUtils.isEmpty(textDecoration)
                ? "none" : textDecoration);
        computedStyle.put("fontStyle", TextUtils.isEmpty(fontStyle)
                ? "normal" : fontStyle);
        return computedStyle;
    }

    /**
     * Returns the index in arrival order, or -1 when the ref was never recorded.
     */
    public int getPositionInSource(String refId) {
        if (optionSoureList != null) {
            int size = optionSoureList.size();
            for (int i = 0; i < size; i++) {
                if (optionSoureList.get(i).getRef().equals(refId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onPreDraw() {
        if (spinnerView != null) {
            spinnerView.setDropDownWidth(spinnerView.getWidth());
            return true;
        }
        return false;
    }

    @Override
    public void removeChild(WXComponent child) {
        // Only the adapter row is dropped; the entry in optionSoureList stays.
        super.removeChild(child);
        if (adapter != null) {
            SelectOption removeItem = find(child.getRef());
            if (removeItem != null) {
                adapter.removeItem(removeItem);
            }
        }
    }

    @Override
    protected boolean removeEvent(String type) {
        // Removing change detaches the spinner listener entirely, so option clicks stop being
        // forwarded too.
        if (spinnerView != null && "change".equals(type)) {
            spinnerView.setOnItemSelectedListener(null);
            return true;
        }
        return super.removeEvent(type);
    }


    @Override
    protected boolean setAttribute(String key, Object param) {
        // Before createViewImpl runs, every attribute goes to the superclass unchanged.
        if (adapter == null) {
            // adapter has not been init.
            return super.setAttribute(key, param);
        }
        if (parsePaddingAttr(getInstance(), key, param)) {
            return true;
        }
        switch (key) {
            case "backgroundColor":
                // Breaks instead of returning, so the superclass still applies the background
                // itself.
                parseBackGroundColor(param);
                break;
            case "color":
                parseColor(param);
                return true;
            case "fontSize":
                parseFontSize(param);
                return true;
            case "fontWeight":
                parseFontWeight(param);
                return true;
            case "textDecoration":
                parseDecoration(param);
                return true;
            case "fontFamily":
                parseFontFamily(param);
                return true;
            case "fontStyle":
                parseFontStyle(param);
                return true;
            default:
                break;
        }
        return super.setAttribute(key, param);
    }


    /**
     * Works like updateOptionContent: an unknown option is recorded and, when shown, appended to
     * the adapter. A known option is updated in place and redrawn.
     */
    public void setOptionLayoutDirection(String id, String rtl) {
        SelectOption option = find(id);
        if (option == null) {
            option = findInSource(id);
            if (option == null) {
                option = new SelectOption();
                option.setShown(true);
            }
            option.setDirection(rtl);
            option.setRef(id);
            addToList(option);
            if (option.isShown()) {
                adapter.addItem(option);
            }
        } else {
            option.setDirection(rtl);
            adapter.notifyDataSetChanged();
        }
    }


    @WXComponentProp(name = "color")
    public void setTextColor(String textColor) {
        if (adapter == null || spinnerView == null) {
            return;
        }
        this.textColor = textColor;
        // The adapter receives the colour before parsing, so an unparsable colour still reaches
        // the rows even though the tint is skipped.
        adapter.setTextColor(textColor);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, also tints the spinner's own background to the text colour.
                spinnerView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(textColor)));
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "setTextColor parse color error.", e);
        }
    }

    @WXComponentProp(name = "textDecoration")
    public void setTextDecoration(String textDecoration) {
        if (adapter == null || spinnerView == null) {
            return;
        }
        this.textDecoration = textDecoration;
        adapter.setTextDecoration(textDecoration);
    }

    /**
     * Applies a loaded typeface to the adapter without keeping it in this component.
     */
    public void setTextFontFamily(Typeface typeface) {
        if (adapter == null || spinnerView == null) {
            return;
        }
        adapter.setTypeface(typeface);
    }

    @WXComponentProp(name = "fontFamily")
    public void setTextFontFamily(String fontFamily) {
        if (adapter == null || spinnerView == null) {
            return;
        }
        adapter.setFontFamily(fontFamily);
    }

    @WXComponentProp(name = "fontStyle")
    public void setTextFontStyle(String fontStyle) {
        if (adapter == null || spinnerView == null) {
            return;
        }
        this.fontStyle = fontStyle;
        adapter.setFontStyle(fontStyle);
    }

    @WXComponentProp(name = "fontWeight")
    public void setTextFontWeight(String fontWeight) {
        if (adapter == null || spinnerView == null) {
            return;
        }
        this.fontWeight = fontWeight;
        adapter.setFontWeight(fontWeight);
    }

    @WXComponentProp(name = "fontSize")
    public void setTextSize(String textSize) {
        if (adapter == null) {
            return;
        }
        // The size comes from the current-state fontSize style and falls back to 32 design units
        // scaled to real pixels; the textSize string only triggers the update.
        fontSize = getCurStateStyleInt("fontSize",
                getDefaultFontSize(getInstance(), 32));
        adapter.setTextSize(fontSize);
    }

    public void updateOptionBackGround(String id, String bgColor) {
        if (adapter == null) {
            return;
        }
        // Through getOptionItemInfo the style is stored even when the option is not shown yet;
        // notifyDataSetChanged then redraws the rows.
        SelectOption option = getOptionItemInfo(id);
        option.setBackground(bgColor);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionColor(String id, String color) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setColor(color);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionContent(String id, String content) {
        if (spinnerView == null || adapter == null) {
            return;
        }
        // New content is what first adds an option to the adapter, and the option is appended at
        // the end rather than placed by source position.
        SelectOption option = find(id);
        if (option == null) {
            option = findInSource(id);
            if (option == null) {
                option = new SelectOption();
                option.setShown(true);
            }
            option.setContent(content);
            option.setRef(id);
            addToList(option);
            if (option.isShown()) {
                adapter.addItem(option);
            }
        } else {
            option.setContent(content);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateOptionDecoration(String id, String decoration) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setDecoration(decoration);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionDisable(String id, boolean isDisable) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setDisabled(isDisable);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontFamily(String id, String fontFamily) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setFontFamily(fontFamily);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontFamilyCSS(String id, Typeface typeface) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setTypeface(typeface);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontStyle(String id, String fontStyle) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setFontStyle(fontStyle);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionFontWeight(String id, String fontWeight) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setFontWeight(fontWeight);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionSelected(String id, boolean isSelected) {
        if (spinnerView == null || adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        // Nothing happens when the flag is unchanged. Deselecting only clears the flag, while
        // selecting also moves the spinner, which can trigger a selection callback.
        if (option.isSelected() == isSelected) {
            return;
        }
        option.setSelected(isSelected);
        if (isSelected) {
            spinnerView.setSelection(adapter.indexOfValue(id));
        }
    }

    public void updateOptionShow(String id, boolean isShow) {
        if (adapter == null) {
            return;
        }
        // Only the recorded list is searched, because a hidden option is missing from the adapter.
        // An unknown ref is recorded as shown, so a request to show it returns at the next check.
        SelectOption option = findInSource(id);
        if (option == null) {
            option = new SelectOption();
            option.setShown(true);
            option.setRef(id);
            addToList(option);
        }
        if (option.isShown() == isShow) {
            return;
        }
        option.setShown(isShow);
        // Showing re-inserts the option at its source-order position among the shown options, and
        // hiding drops it from the adapter while keeping its record.
        if (isShow) {
            // add to adapter
            adapter.insertItem(option, getPositionInAdapter(id));
        } else {
            adapter.removeItem(option);
        }
        adapter.notifyDataSetChanged();
    }

    public void updateOptionSize(String id, float size) {
        if (adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        option.setSize(size);
        adapter.notifyDataSetChanged();
    }

    public void updateOptionValue(String id, String value) {
        if (spinnerView == null || adapter == null) {
            return;
        }
        SelectOption option = getOptionItemInfo(id);
        // Stores the value that later change events report; the rows are not redrawn.
        if (!value.equals(option.getValue())) {
            option.setValue(value);
        }
    }
}
