/*
 * Holds one run of styled text as a SpannableString and keeps the nearest enclosing Text up to
 * date as its style changes. Its setters record each attribute in appliedStyle, store the parsed
 * value in a field and re-apply one span effect over the whole string. Every style change then
 * calls dirty(), which marks that Text dirty and asks it to rebuild. The Text can gather the text
 * of this Span and its nested Spans in depth-first order through collectChildSpannable. Font
 * families can be set either by name or as loadable font faces, in which case a shared listener
 * swaps in the typeface once it has loaded.
 */
package com.huawei.fastapp.api.component;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CenteredLineHeightSpan;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyLoader;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.api.component.fontface.FontTypefaceSpan;
import com.huawei.fastapp.api.component.text.FontStyleSpan;
import com.huawei.fastapp.api.component.text.FontWeightParser;
import com.huawei.fastapp.api.component.text.FontWeightSpan;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Creates no view of its own; its text only reaches the screen through the Text that collects the
 * spannables of this Span and its nested Spans.
 */
public class Span extends WXVContainer<View> implements SpannableHost {
    private static final String TAG = "Span";
    /**
     * Every key passed to setAttribute, including ones handled by the superclass, so that nested
     * Spans can copy them at construction.
     */
    private Map<String, Object> appliedStyle = new HashMap<>();
    /**
     * Null whenever mValue is empty; every set* span method checks for null, so style changes made
     * before a value exists only update the fields.
     */
    private SpannableString mSpannableStr;
    private String mValue;
    private String mColor;
    private int mFontSize;
    private int mLineHeight;
    private int mFontStyle = -1;   // value: -1:unset/0:normal/2:italic
    private int mFontWeight = -1;  // value: -1:unset; below API 28: 0:normal/1:bold
    /**
     * setTextDecoration also stores -1 for an empty value, and setStrikeOrUnderline treats -1 the
     * same as 0.
     */
    private int mDecoration = -1;   // value: 0:none/1:underline/2:line-through
    private String mFontFamily;
    private com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils.FontFamilyListener mFontFaceLoadListener;
    /**
     * Key returned by FontTypeFaceUtils.addListener, kept so destroy can unregister the listener.
     */
    private Integer mListenerKey = null;
    /**
     * Set by createViewImpl; until then, bound styles and attributes are not applied here and only
     * the parent recycler, if any, is notified.
     */
    private boolean isCreateView = false;
    /**
     * Family names taken from the JSONArray form of fontFamily; the load listener ignores families
     * not in this list.
     */
    private ArrayList<String> mFamilies;
    private Typeface mFontTypeFamily;
    /**
     * The typeface span added for mFontTypeFamily, kept so the load listener can remove exactly
     * that span before adding its replacement.
     */
    private Object mSpanObject;

    public Span(WXSDKInstance instance, String ref, WXVContainer container) {
        super(instance, ref, container);
        mCanClickOnActive = true;
        // Copies the parent's recorded attributes through setAttribute, so a nested Span starts
        // with the same color, size and so on when its parent container is a Span.
        extendsParentStyleOfSpan();
    }

    /**
     * Returns the last of the spans of the given class over the whole text, or null when there is
     * no spannable or no such span.
     */
    private <T> T getSelectedSpan(Class<? extends T> tClass) {
        if(getSpannable() == null) {
            return null;
        }
        T[] spans = mSpannableStr.getSpans(0, mSpannableStr.length(), tClass);
        T selectedSpan = null;
        if(null != spans && spans.length > 0) {
            // Setters add a new span on each change, so several spans of one class can exist; the
            // last one in the returned array is used.
            selectedSpan = spans[spans.length - 1];
        }
        return selectedSpan;
    }

    private String getSpanColor() {
        ForegroundColorSpan selectedSpan = getSelectedSpan(ForegroundColorSpan.class);
        return (null == selectedSpan
                ? null
                : StyleUtils.colorToHex(selectedSpan.getForegroundColor()));
    }

    /**
     * Returns NaN rather than 0 when no size span is set, so an unset size stays distinct from a
     * size of zero.
     */
    private float getSpanFontSize() {
        AbsoluteSizeSpan selectedSpan = getSelectedSpan(AbsoluteSizeSpan.class);
        float fontSize =Float.NaN;
        if(null != selectedSpan) {
            // selectedSpan size is real px, convert it to weex px
            fontSize = StyleUtils.realPxToWeexPx(getInstance(), selectedSpan.getSize());
        }
        return fontSize;
    }

    private String getSpanFontWeight() {
        FontWeightSpan selectedSpan = getSelectedSpan(FontWeightSpan.class);
        return null == selectedSpan ? null : selectedSpan.getWeightName() ;
    }

    private String getSpanFontStyle() {
        FontStyleSpan selectedSpan = getSelectedSpan(FontStyleSpan.class);
        return null == selectedSpan ? null : StyleUtils.fontStyleToString(selectedSpan.getCurrentStyle());
    }

    /**
     * Strike-through is checked first, though setStrikeOrUnderline keeps at most one of the two
     * spans at a time.
     */
    private String getSpanTextDecoration() {
        StrikethroughSpan selectedSpan = getSelectedSpan(StrikethroughSpan.class);
        if(null != selectedSpan) {
            return "line-through";
        }
        UnderlineSpan underlineSpan = getSelectedSpan(UnderlineSpan.class);
        if(null != underlineSpan) {
            return "underline";
        }
        return null;
    }

    /**
     * Font family is not read back from the spans; the computed style always reports this fixed
     * string.
     */
    private String getSpanFontFamily() {
        return "no support";
    }

    /**
     * Below API 28 maps a weight name to 0 (normal) or 1 (bold): "700" gives 1, "300" or "normal"
     * gives 0, and null gives 0. On API 28 and later the string is parsed as a number instead.
     */
    private int getFontWeight(String fontWeight) {
        int typeStyle = 0;
        if(Build.VERSION.SDK_INT < 28) {
            if (fontWeight == null) {
                return typeStyle;
            }
            if ("bold".equals(fontWeight) || "bolder".equals(fontWeight) || "500".equals(fontWeight) || "600".equals(fontWeight) || "700".equals(fontWeight) || "800".equals(fontWeight) || "900".equals(fontWeight)) {
                typeStyle = 1;
            }
        }else {
            // Integer.parseInt throws NumberFormatException for a non-numeric string such as
            // "bold".
            typeStyle = Integer.parseInt(fontWeight);
        }
        return typeStyle;
    }

    /**
     * Marks the nearest enclosing Text dirty and makes it rebuild its spannable; nothing happens
     * if the Span is not inside a Text.
     */
    private void dirty() {
        WXComponent parentText = getParentUtilTextViewLayout();
        if (parentText != null && parentText instanceof Text) {
            Text text = (Text) parentText;
            text.setDirty(true);
            text.updateSpannable();
        }
    }

    // walks up to the nearest enclosing Text, or null if there is none
    private WXComponent getParentUtilTextViewLayout() {
        WXComponent parent = mParent;
        while (!(parent instanceof Text) && parent != null) {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * A value of -1 removes the style span this class added; 0 or 2 adds a new FontStyleEffect
     * over the whole text.
     */
    private void setFontStyle() {
        if(mSpannableStr != null) {
            if(mFontStyle != -1) {
                mSpannableStr.setSpan(new FontStyleEffect(mFontStyle), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(FontStyleEffect.class);
            }
            dirty();
        }
    }

    private void setFontWeight() {
        if(mSpannableStr != null) {
            if(mFontWeight != -1) {
                mSpannableStr.setSpan(new FontWeightEffect(mFontWeight), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // For italic text the style span is added again after the weight span, so it comes
                // after the weight span in the string's spans.
                if (mFontStyle == 2) {
                    mSpannableStr.setSpan(new FontStyleEffect(mFontStyle), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            } else {
                removeSpanEffect(FontWeightEffect.class);
            }
            dirty();
        }
    }

    /**
     * Values 1 and 2 add one decoration span, while 0 and -1 remove both kinds. The old underline
     * or strike-through is removed first, so switching from underline to line-through leaves only
     * the strike-through.
     */
    private void setStrikeOrUnderline() {
        if(mSpannableStr != null) {
            if(mDecoration != -1 && mDecoration != 0) {
                removeSpanEffect(StrikethroughSpan.class);
                removeSpanEffect(UnderlineSpan.class);
                switch (mDecoration) {
                    case 1:
                        mSpannableStr.setSpan(new UnderlineSpan(), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case 2:
                        mSpannableStr.setSpan(new StrikethroughSpan(), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        FastLogUtils.d(TAG, "invalid mDecoration:" + mDecoration);
                        break;
                }
            } else {
                removeSpanEffect(StrikethroughSpan.class);
                removeSpanEffect(UnderlineSpan.class);
            }
            dirty();
        }
    }

    /**
     * Only positive line heights are applied; setAttribute passes -1 when lineHeight cannot be
     * read, which removes the span.
     */
    private void setLineHeight() {
        if(mSpannableStr != null) {
            if(mLineHeight > 0) {
                mSpannableStr.setSpan(new CenteredLineHeightSpan(mLineHeight), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(CenteredLineHeightSpan.class);
            }
            dirty();
        }
    }

    /**
     * The color string is parsed by WXResourceUtils.getColor; an empty or null color removes the
     * color span.
     */
    private void setSpanColor() {
        if(mSpannableStr != null) {
            if(!TextUtils.isEmpty(mColor)) {
                mSpannableStr.setSpan(new ForegroundColorSpan(WXResourceUtils.getColor(mColor)), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(ForegroundColorSpan.class);
            }
            dirty();
        }
    }

    /**
     * AbsoluteSizeSpan(int) takes a size in device pixels, the unit getSpanFontSize converts back
     * to weex px; 0 or below removes the size span.
     */
    private void setSpanFontSize() {
        if(mSpannableStr != null) {
            if(mFontSize > 0) {
                mSpannableStr.setSpan(new AbsoluteSizeSpan(mFontSize), 0, mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                removeSpanEffect(AbsoluteSizeSpan.class);
            }
            dirty();
        }
    }

    /**
     * Runs during construction, before any value is set, so each copied attribute mostly just
     * fills a field until applySpannable builds the string.
     */
    private void extendsParentStyleOfSpan() {
        if(mParent != null && mParent instanceof  Span) {
            Span parentSpan = (Span) mParent;
            Map<String, Object> parentStyles = parentSpan.getAppliedStyles();
            for(Entry<String, Object> entry : parentStyles.entrySet()) {
                setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A typeface loaded through the font-face path takes priority over the plain family name.
     * TypefaceSpan only accepts a Typeface from API 28 (P), so older versions use
     * FontTypefaceSpan.
     */
    private void applyFontFamily() {
        if (mFontTypeFamily != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if(mSpannableStr == null) {
                    return;
                }
                mSpannableStr.setSpan(new TypefaceSpan(mFontTypeFamily), 0, mSpannableStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                if(mSpannableStr == null) {
                    return;
                }
                mSpannableStr.setSpan(new FontTypefaceSpan(mFontTypeFamily), 0, mSpannableStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if(mSpannableStr != null) {
            // An empty family name leaves the text's typeface spans unchanged.
            if (!TextUtils.isEmpty(mFontFamily)) {
                mSpannableStr.setSpan(new TypefaceSpan(mFontFamily), 0, mSpannableStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            dirty();
        }
    }

    /**
     * Removes every span of the class over the whole text. Because the effect classes below are
     * subclasses, passing FontWeightEffect.class removes only spans added here, not other
     * FontWeightSpan instances.
     */
    private void removeSpanEffect(Class spanClass) {
        if(mSpannableStr != null) {
            Object[] spanToRemove = mSpannableStr.getSpans(0, mSpannableStr.length(), spanClass);
            for (int i = 0; i < spanToRemove.length; i ++) {
                mSpannableStr.removeSpan(spanToRemove[i]);
            }
        }
    }

    public void notifyListDataChanged() {
        // notify the parent recycler, if any, that its data changed
        if (parentRecycler != null) {
            parentRecycler.onDataChanged();
        }
    }

    /**
     * Once the view exists, styles are applied directly; before that, only the parent recycler is
     * told its data changed.
     */
    @Override
    public void bindStyles(Map style) {
        super.bindStyles(style);
        if (isCreateView) {
            applyStyles(style, true);
        } else {
            notifyListDataChanged();
        }
    }

    @Override
    public void bindAttrs(Map attrs) {
        super.bindAttrs(attrs);
        if (isCreateView) {
            applyAttrs(attrs, true);
        } else {
            notifyListDataChanged();
        }
    }

    /**
     * Returns no view; the flag lets later style and attribute binding take effect.
     */
    @Override
    protected View createViewImpl() {
        isCreateView = true;
        return null;
    }

    /**
     * Only children that are SpannableHost are kept, and they are appended in order; the index is
     * not used and any other child is ignored.
     */
    @Override
    public void addChild(WXComponent child, int index) {
        if(child instanceof SpannableHost) {
            mChildren.add(child);
            dirty();
        }
    }

    @Override
    public void removeChild(WXComponent child) {
        if(child instanceof SpannableHost) {
            mChildren.remove(child);
            dirty();
        }
    }

    @Override
    public Spannable getSpannable() {
        return mSpannableStr;
    }

    /**
     * Appends the text of this Span and then its nested Spans in depth-first order, skipping any
     * whose spannable is null.
     */
    public void collectChildSpannable(SpannableStringBuilder spanBuilder) {
        List<Spannable> spannableSet = new ArrayList<>();
        getSpannableRecursive(spannableSet, this);
        for(Spannable spannable : spannableSet) {
            spanBuilder.append(spannable);
        }
    }

    /**
     * Pre-order walk: a Span's own text comes before its children's, and only Span children are
     * descended into.
     */
    private void getSpannableRecursive(List<Spannable> spannables, Span span) {
        if(span.getSpannable() != null) {
            spannables.add(span.getSpannable());
        }
        for(WXComponent component : span.mChildren) {
            if(component instanceof Span) {
                getSpannableRecursive(spannables, (Span) component);
            }
        }
    }

    /**
     * Rebuilds the string from mValue and re-applies every stored style in a fixed order. Each
     * setter also calls dirty(), so the enclosing Text is refreshed several times per rebuild.
     */
    @Override
    public void applySpannable() {
        // An empty or null value clears the spannable, so this Span adds no text when collected.
        if(TextUtils.isEmpty(mValue)) {
            mSpannableStr = null;
        } else {
            mSpannableStr = new SpannableString(mValue);
            setSpanColor();
            setSpanFontSize();
            setLineHeight();
            setFontStyle();
            setFontWeight();
            setStrikeOrUnderline();
            applyFontFamily();
        }
    }

    /**
     * Adds text styles to the superclass result by reading the spans back, so a style that is
     * stored in a field but not yet applied (no text yet) reports null or NaN.
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject styles = super.getComputedStyle();
        styles.put("color", getSpanColor());
        styles.put("fontSize", getSpanFontSize());
        styles.put("fontStyle", getSpanFontStyle());
        styles.put("fontWeight", getSpanFontWeight());
        styles.put("textDecoration", getSpanTextDecoration());
        styles.put("fontFamily", getSpanFontFamily());
        return styles;
    }

    /**
     * Records the key before dispatching, so even keys handled by the superclass are inherited by
     * nested Spans. An empty key is treated as handled and does nothing.
     */
    @Override
    protected boolean setAttribute(String key, Object value) {
        if(TextUtils.isEmpty(key)) {
            return true;
        }
        appliedStyle.put(key,value);

        switch (key) {
            case "value":
                mValue = Attributes.getString(value);
                applySpannable();
                break;
            case "color":
                setColor(Attributes.getString(value));
                break;
            case "fontSize":
                setFontSize(Attributes.getString(value));
                break;
            case "fontFamily":
                setFontFamily(value);
                break;
            case "fontStyle":
                setFontStyle(Attributes.getString(value));
                break;
            case "fontWeight":
                setFontWeight(Attributes.getString(value));
                break;
            case "textDecoration":
                setTextDecoration(Attributes.getString(value));
                break;
            case "lineHeight":
                // -1 is the fallback when the value cannot be read, which setLineHeight(int) then
                // treats as no line height.
                setLineHeight(Attributes.getInt(getInstance(),value, -1));
                break;
            default:
                return super.setAttribute(key, value);
        }
        return true;
    }

    /**
     * Styles merged here are applied only in quick card rendering; otherwise only the superclass
     * merge runs.
     */
    @Override
    public void mergeStyles(Map styles, boolean resetStyleJBToLayout) {
        super.mergeStyles(styles, resetStyleJBToLayout);
        if (quickCardRender) {
            if (isCreateView) {
                applyStyles(styles, true);
            } else {
                notifyListDataChanged();
            }
        }
    }

    public void setColor(String color) {
        // A null color never matches, so setting null always clears the color span, even when
        // mColor is already null.
        if(color != null && color.equals(mColor)) {
            return;
        }
        mColor = color;
        setSpanColor();
    }

    /**
     * The size is converted by Attributes.getInt, and the span is only rebuilt when the resulting
     * pixel value changes.
     */
    public void setFontSize(String size) {
        int newSize = Attributes.getInt(getInstance(), size);
        if(mFontSize != newSize) {
            mFontSize = newSize;
            setSpanFontSize();
        }
    }

    /**
     * Accepts either a JSONArray of {fontFamily, src} objects or a comma-separated family string.
     * The array form loads font faces and registers for load events, while the string form applies
     * a named family.
     */
    public void setFontFamily(Object fontFamilyObject) {
        if (fontFamilyObject instanceof JSONArray) {
            JSONArray fontFamilyMap = (JSONArray)fontFamilyObject;
            ArrayList<String> fontFamilyList = new ArrayList<String>();
            for (int i = 0; i < fontFamilyMap.size(); i ++) {
                JSONObject fontFamilyJson = fontFamilyMap.getJSONObject(i);
                String family = fontFamilyJson.getString("fontFamily");
                if (family != null) {
                    String src = fontFamilyJson.getString("src");
                    // Families are added in order until one loads at once; for [a, b, c] where b
                    // loads, the list is [a, b] and c is never requested. Entries without
                    // fontFamily are skipped.
                    boolean isLoad = FontFamilyLoader.loadFontFamily(family, src, getInstance());
                    fontFamilyList.add(family);
                    if (isLoad) {
                        break;
                    }
                }
            }
            mFamilies = fontFamilyList;
            registerSpanTypefaceObserver(mFamilies);
            return;
        } else {
            // For "  serif , sans" the names are trimmed and tried in order, and the first that
            // normalizeFamilyName accepts is used; if none is accepted, "normal" is applied.
            String originFontFamily = Attributes.getString(fontFamilyObject, "");
            if(TextUtils.isEmpty(originFontFamily)) {
                return;
            }
            String applyFamily = null;
            String[] familyNames = originFontFamily.split(",");
            for (String familyName : familyNames) {
                if (!TextUtils.isEmpty(familyName)) {
                    familyName = familyName.trim();
                }
                String family = FontTypeFaceUtils.normalizeFamilyName(familyName);
                if (family != null) {
                    applyFamily = family;
                    break;
                }
            }
            applyFamily = applyFamily == null ? "normal" : applyFamily;
            // An unchanged family returns early and leaves the spans untouched.
            if (mFontFamily != null && mFontFamily.equals(applyFamily)) {
                return;
            }
            mFontFamily = applyFamily;
            applyFontFamily();
        }
    }

    /**
     * Applies the first listed family that is already cached with an available face, then
     * registers the load listener so later loads can replace it. An empty list returns without
     * registering a listener.
     */
    private void registerSpanTypefaceObserver(ArrayList<String> familiesList) {
        if (familiesList.size() == 0) {
            return;
        }
        for (int i = 0; i  < familiesList.size(); i ++) {
            FontFamilyInfo familyInfo = FontTypeFaceUtils.getCachedFamily(familiesList.get(i));
            if (familyInfo != null) {
                FontFaceInfo fontFaceInfo = familyInfo.selectAvailableFace();
                if (fontFaceInfo != null) {
                    mFontTypeFamily = fontFaceInfo.getTypeface();
                    if(mSpannableStr != null) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mSpanObject = new TypefaceSpan(mFontTypeFamily);
                        } else {
                            mSpanObject = new FontTypefaceSpan(mFontTypeFamily);
                        }
                        // Stored in mSpanObject so the listener can remove this exact span before
                        // adding the typeface that loads later.
                        mSpannableStr.setSpan(mSpanObject , 0, mSpannableStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    dirty();
                    break;
                }
            }
        }
        // Registered even when a cached face was found, so a family loaded later can still replace
        // it.
        initFontFaceLoadListener();
    }

    /**
     * Registers at most one listener for each Span; the key is kept for destroy.
     */
    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener == null) {
            FontTypeFaceUtils.FontFamilyListener listener = new FontTypeFaceUtils.FontFamilyListener() {
                @Override
                public void onFamilyLoaded(FontFamilyInfo familyInfo) {
                    if (familyInfo == null) {
                        return;
                    }
                    String familyName = familyInfo.getFamilyName();
                    // The listener is shared across all families, so events for families this Span
                    // did not request are ignored.
                    if (!mFamilies.contains(familyName)) {
                        return;
                    }
                    FontFaceInfo fontFaceInfo = familyInfo.selectAvailableFace();
                    if (fontFaceInfo != null) {
                        mFontTypeFamily = fontFaceInfo.getTypeface();
                        if (mSpannableStr != null) {
                            // Removes only the span this Span added earlier, then adds one for the
                            // newly loaded typeface.
                            mSpannableStr.removeSpan(mSpanObject);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                mSpanObject = new TypefaceSpan(mFontTypeFamily);
                            } else {
                                mSpanObject = new FontTypefaceSpan(mFontTypeFamily);
                            }
                            mSpannableStr.setSpan(mSpanObject, 0, mSpannableStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        dirty();
                    }
                }
            };
            mFontFaceLoadListener = listener;
            mListenerKey = FontTypeFaceUtils.addListener(listener);
        }
    }

    /**
     * Returns the live map, not a copy; nested Spans read it when they are constructed.
     */
    public Map<String, Object> getAppliedStyles() {
        return appliedStyle;
    }

    public void setLineHeight(int lineHeight) {
        if(mLineHeight != lineHeight) {
            mLineHeight = lineHeight;
            setLineHeight();
        }
    }

    /**
     * Unknown values such as "overline" map to 0 and remove the decoration, while an empty value
     * maps to -1; both end with no decoration span.
     */
    public void setTextDecoration(String decoration) {
        int newType;
        if(TextUtils.isEmpty(decoration)) {
            newType = -1;
        } else if("none".equals(decoration)) {
            newType = 0;
        } else if("underline".equals(decoration)) {
            newType = 1;
        } else if("line-through".equals(decoration)) {
            newType = 2;
        } else {
            newType = 0;
        }
        if(mDecoration != newType) {
            mDecoration = newType;
            setStrikeOrUnderline();
        }
    }

    /**
     * Any non-empty value other than "italic" counts as normal (0); an empty value unsets the
     * style (-1) and removes the span.
     */
    public void setFontStyle(String fontStyle) {
        int newStyle;
        if(TextUtils.isEmpty(fontStyle)) {
            newStyle = -1;
        } else if("italic".equals(fontStyle)) {
            newStyle = 2;  // 2:italic in Typeface define
        } else {
            newStyle = 0; //0: normal
        }
        if(mFontStyle != newStyle) {
            mFontStyle = newStyle;
            setFontStyle();
        }
    }

    /**
     * Below API 28 an unchanged weight returns early. On API 28 and later the weight is re-applied
     * on every call, adding a new weight span even when the value is the same.
     */
    public void setFontWeight(String fontWeight) {
        int newWeight;
        if(Build.VERSION.SDK_INT < 28) {
            if (TextUtils.isEmpty(fontWeight)) {
                newWeight = -1;
            } else {
                newWeight = getFontWeight(fontWeight);
            }
            if (mFontWeight == newWeight) {
                return;
            }
        }else {
            // Unlike the older path, an empty string is passed to FontWeightParser as is rather
            // than being mapped to -1 here.
            newWeight = FontWeightParser.parseFontWeight(fontWeight);
        }
        mFontWeight = newWeight;
        setFontWeight();
    }

    /**
     * Snapshots are not supported for this component; the callback always gets a failure with code
     * 203.
     */
    @Override
    @JSMethod
    public void toTempFilePath(String param, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("this component is not supported to create snapshot", 203));
        }
    }

    /**
     * Unregisters the font-load listener so it stops updating this Span after it is destroyed.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mListenerKey != null) {
            FontTypeFaceUtils.removeListener(mListenerKey);
            mListenerKey = null;
        }
    }

    /**
     * A subclass used only so spans added by this class can be found and removed by exact type.
     */
    @SuppressLint("ParcelCreator")
    class FontWeightEffect extends FontWeightSpan {

        public FontWeightEffect(int typeStyle) {
            super(typeStyle);
        }

    }

    /**
     * Like FontWeightEffect, lets removeSpanEffect remove only the style spans this class added.
     */
    @SuppressLint("ParcelCreator")
    class FontStyleEffect extends FontStyleSpan {

        public FontStyleEffect(int typeStyle) {
            super(typeStyle);
        }

    }
}
