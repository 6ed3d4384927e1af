/*
 * Lays out a text component's own string, plus any Span and A children, with one
 * TextLayoutBuilder, and hands the resulting Android Layout to a TextLayoutView. Attribute and
 * style setters write into both the builder and a TextStyle (mTextSpan), whose dirty flag marks
 * that the layout must be rebuilt. updateSpannable posts applySpannable on the instance UI handler
 * 16 ms later, where the spannable is collected, the layout built and passed to the host. Font
 * families come either as generic names or as a JSON array of font faces, whose asynchronous loads
 * are picked up by a registered listener. Text indents in px, em, cm or percent are each turned
 * into a first-line left indent, and getters read values back from the builder and the last built
 * layout.
 */
package com.huawei.fastapp.api.component.text;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;
import androidx.core.text.TextDirectionHeuristicsCompat;
import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.TextStyle;
import com.huawei.fastapp.api.component.A;
import com.huawei.fastapp.api.component.Span;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyLoader;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils.FontFamilyListener;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Component whose host view is a TextLayoutView; all visual state lives in mLayoutBuilder and
 * mTextSpan rather than in the view itself.
 */
public class Text extends BaseText<TextLayoutView> {
    private static final String TAG = "Text";
    /**
     * Family names taken from the last JSON-array fontFamily value; the font-load listener ignores
     * loaded families that are not in this list.
     */
    private ArrayList<String> mFamilies;

    public static final int S_DEFAULT_SIZE = 32;

    /**
     * Of the constants below, only the three weight pairs and the default colour and sizes are
     * read in this class.
     */
    private static final String COLOR_FOR_BRAND2_REPLACE = "#3F97E9";
    private static final String COLOR_FOR_BRAND_REPLACE = "#256FFF";
    /**
     * Pairs read by mapFontWeightInCard in a card environment on P and above: "regular" becomes
     * "normal", and both "bold" and "bolder" become "medium".
     */
    private static final String PRE_FONT_WEIGHT_1 = "regular";
    private static final String REPLACE_FONT_WEIGHT_1 = "normal";
    private static final String PRE_FONT_WEIGHT_2 = "bold";
    private static final String REPLACE_FONT_WEIGHT_2 = "medium";
    private static final String PRE_FONT_WEIGHT_3 = "bolder";
    private static final String REPLACE_FONT_WEIGHT_3 = "medium";

    /**
     * Holds every layout setting (text, size, colour, typeface, alignment, ellipsize, max lines,
     * indents, direction); applySpannable builds mLayout from it.
     */
    protected final TextLayoutBuilder mLayoutBuilder;
    private static final String DEFAULT_TEXT_COLOR = "#8a000000";    // alpha = 0.54
    /**
     * Default sizes in px strings; the smaller one is chosen when WXViewUtils.isDesignWidthDevice
     * is true for the instance.
     */
    private static final String DEFAULT_TEXT_SIZE = "30px";
    private static final String DEFAULT_TEXT_SIZE_FOR_VIEWPORT = "14.4px";

    /**
     * Typeface last chosen from a font family, already merged by getNewTypeface with the weight
     * and style of the typeface it replaced.
     */
    private Typeface mFontTypeFace = null;
    /**
     * Line limit last passed to setLines, with negatives stored as Integer.MAX_VALUE; -1 only
     * before the first call. The global layout listener compares it with the layout's line count.
     */
    private int maxLineCount = -1;
    /**
     * Key from FontTypeFaceUtils.addListener; non-null means the font listener is registered and
     * destroy must remove it.
     */
    private Integer mListenerKey = null;
    private FontFamilyListener mFontFaceLoadListener;
    /**
     * Created on the first setLines call that needs manual truncation, then reused so it can be
     * removed and re-added without duplicates.
     */
    private ViewTreeObserver.OnGlobalLayoutListener lineGlobalLayoutListener;
    /**
     * Used by isIntOrFloat: "12" and "-3" match the integer pattern, while "1.5" only matches the
     * float one, which needs at least two digits, so ".5" matches neither.
     */
    private static Pattern mIntPattern = Pattern.compile("^[+|-]?[\\d]+$");
    private static Pattern mFloatPattern = Pattern.compile("^[+|-]?[0-9]+\\.?[0-9]+$");
    public FastSdkInstance fastSDKInstance;

    /**
     * text indent
     */
    private String mTextIndent = null;
    /**
     * Full string from the last value or content attribute. setLines re-applies it and the
     * truncation listener cuts prefixes from it, so it must stay untruncated.
     */
    private String mTextValue = "";
    /**
     * String actually laid out, compared by setText to skip redundant work; after line truncation
     * it is a prefix of mTextValue.
     */
    protected String mText;
    /**
     * Carries colour, size, weight, style, decoration and line height for the own text, and the
     * dirty flag that gates rebuilding in applySpannable.
     */
    protected TextStyle mTextSpan;
    /**
     * Last layout built by applySpannable or given through setLayout; null until the first build.
     */
    protected Layout mLayout;


    /**
     * Set when an asynchronous font face arrives, so that applySpannable re-applies the text
     * indent, because em indents are measured with the current typeface.
     */
    private boolean mNetFontFaceFlag;

    /**
     * Direction last applied to the builder, so repeating the same direction does not trigger a
     * rebuild.
     */
    private String textDir;

    /**
     * One shared instance, so updateSpannable can cancel a pending run with removeCallbacks before
     * posting a new one.
     */
    private final Runnable mApplySpanRunnable = new Runnable() {
        @Override
        public void run() {
            applySpannable();
        }
    };

    /**
     * Sets the builder's starting size to the default size, multiplied by the system font scale
     * and truncated to an int when auto text size is on, and its colour to the default; no layout
     * exists until applySpannable runs.
     */
    public Text(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        fastSDKInstance = CommonUtils.castTo(instance, FastSdkInstance.class, true);
        mLayoutBuilder = new TextLayoutBuilder();
        mTextSpan = new TextStyle();
        mLayoutBuilder.setTextSize(TextSizeUtils.isAutoTextSize(fastSDKInstance) ?
                (int) (getDefaultTextSize() * TextSizeUtils.getFontScale(this.mContext))
                : getDefaultTextSize()).setTextColor(
                ColorUtils.getColor(DEFAULT_TEXT_COLOR));
        mTextIndent = null;
        mNetFontFaceFlag = false;
    }

    /**
     * The builder of this text's layout (text, size, colour, lines ...), which its view copies.
     */
    public TextLayoutBuilder getLayoutBuilder() {
        return mLayoutBuilder;
    }

    /**
     * Forces (true) or cancels (false) the rebuild at the next applySpannable run.
     */
    public void setDirty(boolean flag) {
        mTextSpan.setDirty(flag);
    }

    /**
     * Vertical gravity given to the view in createViewImpl; protected so a subclass can choose
     * another.
     */
    protected int getDefaultVerticalGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    protected String getDefaultColor() {
        return DEFAULT_TEXT_COLOR;
    }

    /**
     * Same choice as getDefaultTextSize, but returned as the unparsed px string.
     */
    protected String getDefaultFontSize() {
        if (WXViewUtils.isDesignWidthDevice(getInstance())) {
            return DEFAULT_TEXT_SIZE_FOR_VIEWPORT;
        } else {
            return DEFAULT_TEXT_SIZE;
        }
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "textOverflow":
                setTextOverflow(Attributes.getString(value, "clip"));
                return true;
            case "fontFamily":
                setFontFamily(value);
                break;
            case "value":
            case "content":
                mTextValue = Attributes.getString(value, "");
                setText(mTextValue);
                break;
            case "color":
                setColor(Attributes.getString(value, getDefaultColor()));
                return true;
            case "textDecoration":
                setTextDecoration(Attributes.getString(value, "none"));
                return true;
            case "lines":
                setLines(Attributes.getInt(getInstance(), value, -1));
                return true;
            case "letterSpacing":
                setLetterSpacing(Attributes.getFloat(getInstance(), value, 0));
                return true;
            case "lineHeight":
                setLineHeight(Attributes.getInt(getInstance(), value, -1));
                return true;
            case "textAlign":
                setTextAlign(Attributes.getString(value, "left"));
                return true;
            default:
                return setOtherAttributes(key, value);
        }
        // An em indent is measured from the current text and typeface, so it is recomputed after
        // either changes; a null stored indent clears the indents instead.
        setTextIndent(mTextIndent);
        return true;
    }

    /**
     * Handles font and sizing keys, then re-applies the text indent, because em indents depend on
     * font size and weight and percent indents on the width. Unknown keys go to the parent class
     * and skip the indent step.
     */
    private boolean setOtherAttributes(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // mTextIndent is only overwritten by the unit-specific setters once a value parses, so a
        // new textIndent is carried in this local and other keys re-apply the stored one.
        String textIndent = mTextIndent;
        switch (key) {
            case "fontStyle":
                setFontStyle(Attributes.getString(value, "normal"));
                break;
            case "fontWeight":
                setFontWeight(Attributes.getString(value, "normal"));
                break;
            case "resizeWidth":
            case "width":
                super.setAttribute(key, value);
                break;
            case "fontSize":
                // Falls back to the default size in pixels; setFontSize then applies font scaling
                // and ignores values of zero or below.
                setFontSize(Attributes.getInt(getInstance(), value, getDefaultTextSize()));
                break;
            case "textIndent":
                textIndent = Attributes.getString(value);
                break;
            default:
                return super.setAttribute(key, value);
        }
        setTextIndent(textIndent);
        return true;
    }

    @Override
    public Object getAttribute(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        switch (key) {
            case "lines":
                return getLines();
            case "color":
                return getColor();
            case "value":
            case "content":
                return mText;
            case "fontSize":
                return getFontSize();
            case "fontWeight":
                return getFontWeight();
            case "fontStyle":
                return getFontStyle();
            case "textDecoration":
                return getTextDecoration();
            case "textAlign":
                return getTextAlign();
            case "letterSpacing":
                return getLetterSpacing();
            case "lineHeight":
                return mTextSpan.getLetterSpacing();
            case "textOverflow":
                return getTextOverFlow();
            default:
                return getOtherAttribute(key);
        }
    }

    /**
     * Indent readers, reached only from getAttribute for keys it does not list; anything else goes
     * to the parent class.
     */
    public Object getOtherAttribute(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        switch (key) {
            case "textIndent":
                return getTextIndent();
            case "textIndentCm":
                return getTextIndentCm();
            default:
                return super.getAttribute(key);
        }
    }

    /**
     * Returns the full attribute value, not the possibly truncated mText.
     */
    public String getText() {
        return mTextValue;
    }

    /**
     * Once a layout exists, this reports how many lines it has, not the limit. Before that it
     * reports the limit, mapping the unlimited Integer.MAX_VALUE back to -1, so setLines(-1) reads
     * back as -1.
     */
    private int getLines() {
        if (mLayout != null) {
            return mLayout.getLineCount();
        }
        int lines = mLayoutBuilder.getMaxLines();
        if (lines == Integer.MAX_VALUE) {
            lines = -1;
        }
        return lines;
    }

    /**
     * get text color
     *
     * @return text color in hex
     */
    public String getColor() {
        return StyleUtils.colorToHex(mLayoutBuilder.getTextColor());
    }

    /**
     * get font size in px
     *
     * @return text font size
     */
    public float getFontSize() {
        // The builder holds device pixels; they are converted back to the instance's weex px
        // units.
        return StyleUtils.realPxToWeexPx(getInstance(), mLayoutBuilder.getTextSize());
    }

    /**
     * get font weight
     *
     * @return numeric weight on P and above, otherwise "bold" or "normal"
     */
    public String getFontWeight() {
        // With no typeface set, the weight is reported as "normal".
        Typeface tf = mLayoutBuilder.getTypeface();
        if (tf == null) {
            return "normal";
        }
        if (isAboveP()) {
            return Integer.toString(tf.getWeight());
        }
        if (tf.isBold()) {
            return "bold";
        } else {
            return "normal";
        }
    }

    /**
     * NORMAL maps to "normal", ITALIC and BOLD_ITALIC to "italic"; a plain BOLD typeface falls
     * into the logged branch and yields null.
     */
    public String getFontStyle() {
        Typeface tf = mLayoutBuilder.getTypeface();
        if (tf == null || tf.getStyle() == Typeface.NORMAL) {
            return "normal";
        } else if (tf.getStyle() != Typeface.BOLD_ITALIC && tf.getStyle() != Typeface.ITALIC) {
            FastLogUtils.d(TAG, "other case");

        } else {
            return "italic";
        }
        return null;
    }


    /**
     * mapping between string of font family name and Typeface
     *
     * @param fontFamilyName String of font family used in css
     * @return typeface
     */
    private Typeface getFontFamily(String fontFamilyName) {
        // Only these four generic names are known; any other name yields null so setFontFamily
        // moves on to the next name in the list.
        switch (fontFamilyName) {
            case "monospace":
                return Typeface.MONOSPACE;
            case "sans-serif":
                return Typeface.SANS_SERIF;
            case "serif":
                return Typeface.SERIF;
            case "normal":
                return Typeface.DEFAULT;
            default:
                return null;
        }
    }


    /**
     * Inverse of setTextAlign: ALIGN_OPPOSITE reads as "right", ALIGN_NORMAL as "left", and any
     * other alignment, including none, as "invalid value".
     */
    private String getTextAlign() {
        Layout.Alignment alignment = mLayoutBuilder.getAlignment();
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            return "center";
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            return "right";
        } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            return "left";
        }
        return "invalid value";
    }

    public String getTextDecoration() {
        // Codes 1 and 2 are the ones setTextDecoration stores; any other code reads as "none".
        int i = mTextSpan.getDecoration();
        String textDecoration;
        switch (i) {
            case 1:
                textDecoration = "underline";
                break;
            case 2:
                textDecoration = "line-through";
                break;
            default:
                textDecoration = "none";
                break;
        }
        return textDecoration;
    }

    /**
     * The builder stores spacing in ems, so it is multiplied by the text size: 0.1 at a 40 px size
     * gives 4 device px, then converted to weex px. Below Lollipop it is always 0.
     */
    private float getLetterSpacing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float letterSpacing;
            letterSpacing = mLayoutBuilder.getLetterSpacing() * mLayoutBuilder.getTextSize();
            return StyleUtils.realPxToWeexPx(getInstance(), letterSpacing);
        }
        return 0;
    }

    /**
     * setTextLeftIndent always stores two entries, so the length check accepts its arrays; after
     * deleteLeftIndent the array is null and 0 is returned.
     */
    private float getTextIndent() {
        int[] indents = mLayoutBuilder.getLeftIndents();
        if ((null != indents) && indents.length > 1) {
            // return indent of first line
            return StyleUtils.realPxToWeexPx(getInstance(), indents[0]);
        }
        return 0;
    }

    private float getTextIndentCm() {
        int[] indents = mLayoutBuilder.getLeftIndents();
        if ((null != indents) && indents.length > 1) {
            // return cm of first line
            return StyleUtils.pxToCm(getInstance(), indents[0]);
        }
        return 0;
    }

    /**
     * Writes the line height stored in mTextSpan into the computed-style object, converted to weex
     * px, unlike the raw value getAttribute returns.
     */
    private void getTextLineHeight(JSONObject res) {
        float lineHeight;
        lineHeight = mTextSpan.getLetterSpacing();
        res.put("lineHeight", StyleUtils.realPxToWeexPx(getInstance(), lineHeight));
    }

    /**
     * Only TruncateAt.END reads as "ellipsis"; null, the value for "clip", and any other mode read
     * as "clip".
     */
    private String getTextOverFlow() {
        TextUtils.TruncateAt where = mLayoutBuilder.getEllipsize();
        if (TextUtils.TruncateAt.END.equals(where)) {
            return "ellipsis";
        }
        return "clip";
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject cs = super.getComputedStyle();
        cs.put("lines", getAttribute("lines"));
        cs.put("color", getAttribute("color"));
        cs.put("fontSize", getAttribute("fontSize"));
        cs.put("fontStyle", getAttribute("fontStyle"));
        cs.put("fontWeight", getAttribute("fontWeight"));
        cs.put("textDecoration", getAttribute("textDecoration"));
        cs.put("textAlign", getAttribute("textAlign"));
        cs.put("textIndent", getAttribute("textIndent"));
        getTextLineHeight(cs);
        cs.put("textIndentCm", getAttribute("textIndentCm"));
        cs.put("textOverflow", getAttribute("textOverflow"));
        cs.put("letterSpacing", getAttribute("letterSpacing"));
        return cs;
    }

    /**
     * set text color
     *
     * @param color text color
     */
    public void setColor(String color) {
        // Empty colours are ignored. The colour is resolved once by mapColorInCard and written to
        // both the span style and the builder.
        if (TextUtils.isEmpty(color)) {
            return;
        }

        int textColor = mapColorInCard(color);

        mTextSpan.setColor(textColor);
        mLayoutBuilder.setTextColor(textColor);
        updateSpannable();
    }

    /**
     * set font size, scaled when auto text size is enabled
     *
     * @param size text font size
     */
    public void setFontSize(int size) {
        // Sizes of zero or below are ignored. With auto text size on, 30 at a font scale of 1.15
        // becomes 34, since 34.5 is truncated.
        if (size > 0) {
            if (TextSizeUtils.isAutoTextSize(fastSDKInstance)) {
                size = (int) (size * TextSizeUtils.getFontScale(this.mContext));
            }
            mTextSpan.setTextSize(size);
            mLayoutBuilder.setTextSize(size);
            updateSpannable();
        }
    }

    /**
     * set font weight
     *
     * @param fw font weight in string
     */
    public void setFontWeight(String fw) {
        // In a card environment on P and above, weight names are first remapped, so "bold" is
        // parsed as "medium".
        if (isCardEnvironment() && isAboveP()) {
            fw = mapFontWeightInCard(fw);
        }
        if (isAboveP()) {
            setFontWeightAboveP(fw);
        } else {
            setFontWeightNormal(fw);
        }
    }

    /**
     * Parses a numeric weight and rebuilds the typeface with it, keeping italic if the current
     * typeface had it; a null current typeface makes Typeface.create start from the default
     * family.
     */
    public void setFontWeightAboveP(String fw) {
        if (TextUtils.isEmpty(fw)) {
            return;
        }
        int fontWeight = getFontWeight(fw);
        mTextSpan.setFontWeight(fontWeight);
        Typeface tf = mLayoutBuilder.getTypeface();
        boolean italic = tf != null && tf.isItalic();
        tf = Typeface.create(tf, fontWeight, italic);
        mLayoutBuilder.setTypeface(tf);
        updateSpannable();
    }

    /**
     * set font weight below Android P
     *
     * @param fw font weight in string
     */
    private void setFontWeightNormal(String fw) {
        // getFontWeight yields a Typeface style here. A null, NORMAL or BOLD typeface is replaced
        // with the requested style; ITALIC plus BOLD becomes BOLD_ITALIC; BOLD_ITALIC plus normal
        // drops to ITALIC. ITALIC plus normal and BOLD_ITALIC plus bold keep the typeface
        // unchanged. Every branch posts an update.
        if (TextUtils.isEmpty(fw)) {
            return;
        }
        int style = getFontWeight(fw);
        mTextSpan.setFontWeight(style);
        Typeface tf = mLayoutBuilder.getTypeface();
        if (tf == null || tf.getStyle() == Typeface.NORMAL || tf.getStyle() == Typeface.BOLD) {
            tf = tf == null ? Typeface.defaultFromStyle(style) : Typeface.create(tf, style);
        } else if (tf.getStyle() == Typeface.ITALIC && style == Typeface.BOLD) {
            mLayoutBuilder.setTypeface(Typeface.create(tf, Typeface.BOLD_ITALIC));
            updateSpannable();
            return;
        } else if (tf.getStyle() == Typeface.BOLD_ITALIC) {
            if (style != Typeface.NORMAL) {
                updateSpannable();
                return;
            }
            // ITALIC
            tf = Typeface.create(tf, Typeface.ITALIC);
        } else {
            updateSpannable();
            return;
        }
        mLayoutBuilder.setTypeface(tf);
        updateSpannable();
    }

    /**
     * On P and above the weight is a number for Typeface.create; below P it is a Typeface style
     * constant used by setFontWeightNormal.
     */
    private int getFontWeight(String type) {
        if (isAboveP()) {
            return FontWeightParser.parseFontWeight(type);
        } else {
            return FontWeightParser.isBoldWeight(type);
        }
    }

    /**
     * Outside card environments the string is parsed directly. In a card environment with a
     * FastSdkInstance, the colour is looked up by name in the instance's config cache, which is
     * given the default text colour to fall back on.
     */
    private int mapColorInCard(String color) {
        if (!isCardEnvironment()) {
            return ColorUtils.getColor(color);
        }

        WXSDKInstance instance = this.getInstance();
        if (instance instanceof FastSdkInstance) {
            return ((FastSdkInstance) instance).getConfigCache().getColorByName(mContext, color, DEFAULT_TEXT_COLOR);

        } else {
            return ColorUtils.getColor(color);
        }

    }

    /**
     * Values other than the three listed pass through unchanged.
     */
    private String mapFontWeightInCard(String fw) {
        if (PRE_FONT_WEIGHT_1.equals(fw)) {
            fw = REPLACE_FONT_WEIGHT_1;
        } else if (PRE_FONT_WEIGHT_2.equals(fw)) {
            fw = REPLACE_FONT_WEIGHT_2;
        } else if (PRE_FONT_WEIGHT_3.equals(fw)) {
            fw = REPLACE_FONT_WEIGHT_3;
        }
        return fw;
    }

    /**
     * True only when the registry's restriction level is RESTRICTION; this gates the colour and
     * font-weight mappings.
     */
    private boolean isCardEnvironment() {
        return FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel();
    }

    /**
     * set font style, "italic" and "normal" are supported
     *
     * @param fs "italic" or "normal"
     */
    public void setFontStyle(String fs) {
        if (isAboveP()) {
            setFontStyleAboveP(fs);
        } else {
            setFontStyleNormal(fs);
        }
    }

    /**
     * Any value other than "italic" means normal. A bold typeface is recreated with its own weight
     * so the numeric weight survives toggling italic; otherwise the style-based create is used,
     * starting from the default typeface when none is set.
     */
    private void setFontStyleAboveP(String fs) {

        if (TextUtils.isEmpty(fs)) {
            return;
        }
        int style = "italic".equals(fs) ? Typeface.ITALIC : Typeface.NORMAL;
        mTextSpan.setFontStyle(style);
        Typeface tf = mLayoutBuilder.getTypeface();
        if (tf != null && tf.isBold()) {
            tf = Typeface.create(tf, tf.getWeight(), style == Typeface.ITALIC);
        } else {
            tf = tf == null ? Typeface.defaultFromStyle(style) : Typeface.create(tf, style);
        }
        mLayoutBuilder.setTypeface(tf);
        updateSpannable();
    }

    /**
     * A null, NORMAL or ITALIC typeface is replaced with the requested style. BOLD plus italic
     * becomes BOLD_ITALIC, and BOLD_ITALIC plus normal drops to BOLD. BOLD plus normal and
     * BOLD_ITALIC plus italic keep the typeface unchanged; an update is posted either way.
     */
    private void setFontStyleNormal(String fs) {
        if (TextUtils.isEmpty(fs)) {
            return;
        }
        int style = "italic".equals(fs) ? Typeface.ITALIC : Typeface.NORMAL;
        mTextSpan.setFontStyle(style);
        Typeface tf = mLayoutBuilder.getTypeface();
        if (tf != null && tf.getStyle() != Typeface.NORMAL && tf.getStyle() != Typeface.ITALIC) {
            if (tf.getStyle() == Typeface.BOLD && style == Typeface.ITALIC) {
                tf = Typeface.create(tf, Typeface.BOLD_ITALIC);
                mLayoutBuilder.setTypeface(tf);
                updateSpannable();
            } else if (tf.getStyle() == Typeface.BOLD_ITALIC) {
                if (style == Typeface.NORMAL) {
                    // BOLD
                    tf = Typeface.create(tf, Typeface.BOLD);
                    mLayoutBuilder.setTypeface(tf);
                    updateSpannable();
                } else {
                    updateSpannable();
                    return;
                }
            } else {
                updateSpannable();
                return;
            }
        } else {
            tf = tf == null ? Typeface.defaultFromStyle(style) : Typeface.create(tf, style);
            mLayoutBuilder.setTypeface(tf);
            updateSpannable();
        }
    }

    public Typeface getFontTypeFace() {
        return mFontTypeFace;
    }

    /**
     * Parses "30px" or "14.4px" through Attributes.getInt into an int pixel size for this
     * instance.
     */
    private int getDefaultTextSize() {
        String defaultSize;
        if (WXViewUtils.isDesignWidthDevice(getInstance())) {
            defaultSize = DEFAULT_TEXT_SIZE_FOR_VIEWPORT;
        } else {
            defaultSize = DEFAULT_TEXT_SIZE;
        }
        return Attributes.getInt(getInstance(), defaultSize);
    }

    /**
     * set the text content
     *
     * @param value text content
     */
    public void setText(String value) {
        // Null is ignored. A new value updates the accessibility description, marks a rebuild and
        // resets the builder's text size to the default, scaled when auto text size is on, while
        // the size stored in mTextSpan is kept. An unchanged value is still marked dirty, which is
        // how setLines restores text after truncation.
        if (value == null) {
            return;
        }
        if (!value.equals(mText)) {
            if (null != mHost) {
                mHost.setContentDescription(value);
            }
            mLayoutBuilder.setTextSize(TextSizeUtils.isAutoTextSize(fastSDKInstance) ?
                    (int) (getDefaultTextSize() * TextSizeUtils.getFontScale(this.mContext))
                    : getDefaultTextSize());
            mTextSpan.setDirty(true);
            mText = value;
        } else {
            mTextSpan.setDirty(true);
        }
        updateSpannable();
    }

    /**
     * set text-align, "left","right" and "center" are supported values
     *
     * @param align "left" or "right" or "center"
     */
    public void setTextAlign(String align) {
        // Does nothing until the host view exists. Any value other than "center" or "right" means
        // ALIGN_NORMAL; the rebuild is marked only when the alignment actually changes.
        if (TextUtils.isEmpty(align) || mHost == null) {
            return;
        }
        Layout.Alignment newAlign;
        if ("center".equals(align)) {
            newAlign = Layout.Alignment.ALIGN_CENTER;
        } else if ("right".equals(align)) {
            newAlign = Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            newAlign = Layout.Alignment.ALIGN_NORMAL;
        }
        if (mLayoutBuilder.getAlignment() != newAlign) {
            mLayoutBuilder.setAlignment(newAlign);
            mTextSpan.setDirty(true);
        }
        updateSpannable();
    }

    /**
     * set text overflow handler, only "ellipsis" or "clip"(the default one)
     * is supported
     *
     * @param ellipsize "ellipsis" or "clip"
     */
    public void setTextOverflow(String ellipsize) {
        // Any value other than "ellipsis" clears ellipsizing. No update is posted here, so the
        // change shows at the next scheduled rebuild.
        if (TextUtils.isEmpty(ellipsize)) {
            return;
        }
        // setLines reads the ellipsize mode when it runs, so whether textOverflow is applied
        // before lines decides if manual truncation is installed.
        TextUtils.TruncateAt where =
                ellipsize.equals("ellipsis") ? TextUtils.TruncateAt.END : null;
        if (where != mLayoutBuilder.getEllipsize()) {
            mTextSpan.setDirty(true);
            mLayoutBuilder.setEllipsize(where);
        }
    }

    /**
     * set text decoration, "line-through" and "underline" are supported
     * "none" mean no text decoration and equal to default
     *
     * @param decoration "line-through" or "underline"
     */
    public void setTextDecoration(String decoration) {
        // Unknown values store 0, which means no decoration.
        if (TextUtils.isEmpty(decoration)) {
            return;
        }
        int flag = 0;
        if ("underline".equals(decoration)) {
            flag = 1;
        } else if ("line-through".equals(decoration)) {
            flag = 2;
        }

        mTextSpan.setDecoration(flag);
        updateSpannable();
    }

    /**
     * set max lines the text used
     *
     * @param lines number of lines
     */
    public void setLines(final int lines) {
        // Negative counts mean unlimited (Integer.MAX_VALUE). When the limit is at most one line
        // or ellipsizing is on, the builder's max lines alone is relied on, and the full text is
        // set again to undo any earlier manual truncation.
        int setLines = lines;
        if (setLines < 0) {
            setLines = Integer.MAX_VALUE;
        }
        int maxLines = setLines;
        mLayoutBuilder.setMaxLines(maxLines);
        if (maxLines <= 1 || mLayoutBuilder.getEllipsize() != null) {
            maxLineCount = setLines;
            setText(mTextValue);
            return;
        }
        // Otherwise a global layout listener truncates the text itself: with a limit of 2 and a
        // 4-line layout whose second line ends at offset 18, the text becomes
        // mTextValue.substring(0, 18).
        maxLineCount = setLines;
        if (lineGlobalLayoutListener == null) {
            lineGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mLayout != null && mLayoutBuilder != null && maxLineCount < mLayout.getLineCount()
                            && (maxLineCount > 1 && mLayoutBuilder.getEllipsize() == null)) {
                        try {
                            // The built layout also contains child spans, so line offsets can
                            // exceed the length of mTextValue; the exception is caught and logged.
                            setText(mTextValue.substring(0, mLayout.getLineEnd(maxLineCount - 1)));
                        } catch (StringIndexOutOfBoundsException exception) {
                            FastLogUtils.e(TAG, "setText fail");
                        }
                    }
                }
            };

        }
        if (null != mHost) {
            // Removing before adding keeps repeated setLines calls from registering the same
            // listener twice.
            mHost.getViewTreeObserver().removeOnGlobalLayoutListener(lineGlobalLayoutListener);
            mHost.getViewTreeObserver().addOnGlobalLayoutListener(lineGlobalLayoutListener);
        }
        // With no layout yet, or more lines than allowed, the listener does the work after the
        // next layout pass. Otherwise the full text is restored; for example an unlimited
        // Integer.MAX_VALUE limit always reaches this call.
        if (mLayout == null || maxLineCount < mLayout.getLineCount()) {
            return;
        }
        setText(mTextValue);
    }

    /**
     * set text font family
     *
     * @param fontFamily font family
     */
    public void setFontFamily(Object fontFamily) {
        // A JSON array lists font faces: each named family is loaded from its src, and names are
        // collected up to and including the first family that loads as available. A string is a
        // comma-separated list where the first known generic name wins, so "Foo, serif" yields
        // SERIF; if no name is known nothing changes.
        if (fontFamily instanceof JSONArray) {
            JSONArray fontFace = (JSONArray) fontFamily;
            ArrayList<String> families = new ArrayList<>();
            for (int i = 0; i < fontFace.size(); i++) {
                JSONObject font = fontFace.getJSONObject(i);
                String family = font.getString("fontFamily");
                if (family != null) {
                    boolean availableResult = FontFamilyLoader
                            .loadFontFamily(family, font.getString("src"), getInstance());
                    families.add(family);
                    if (availableResult) {
                        break;
                    }
                }
            }
            mFamilies = families;
            registerTextTypefaceObserver(families);
            return;
        } else {
            String fontFamilyStr = Attributes.getString(fontFamily, "");
            if (!TextUtils.isEmpty(fontFamilyStr)) {
                String[] familyNames = fontFamilyStr.split(",");
                Typeface type = null;
                for (String familyName : familyNames) {
                    // Names are trimmed so " serif" matches; an empty element stays empty and maps
                    // to null.
                    if (!TextUtils.isEmpty(familyName)) {
                        familyName = familyName.trim();
                    }
                    type = getFontFamily(familyName);
                    if (null != type) {
                        break;
                    }
                }
                if (null != type) {
                    mTextSpan.setTypeface(type);
                    // The generic typeface is merged with the current weight and style before it
                    // replaces the builder's typeface.
                    mFontTypeFace = getNewTypeface(type);
                    mLayoutBuilder.setTypeface(mFontTypeFace);

                    updateSpannable();
                }
                return;
            }
        }
    }

    /**
     * Applies the first listed family that already has an available face in the cache, in list
     * order, then registers the load listener so faces still loading are applied when they arrive.
     * An empty list does neither.
     */
    private void registerTextTypefaceObserver(ArrayList<String> families) {
        if (families.size() == 0) {
            return;
        }
        for (int i = 0; i < families.size(); i++) {
            FontFamilyInfo font = FontTypeFaceUtils.getCachedFamily(families.get(i));
            if (font != null) {
                FontFaceInfo fontFaceInfo = font.selectAvailableFace();
                if (fontFaceInfo == null) {
                    continue;
                } else {
                    Typeface tf = fontFaceInfo.getTypeface();
                    mFontTypeFace = getNewTypeface(tf);
                    mLayoutBuilder.setTypeface(mFontTypeFace);
                    mTextSpan.setDirty(true);

                    updateSpannable();
                    break;
                }
            }
        }
        initFontFaceLoadListener();
    }

    /**
     * Keeps the weight and style of the builder's current typeface on the new one. With no current
     * typeface the new one is returned as is, even null; with one, a null new typeface is replaced
     * by Typeface.DEFAULT. On P, a bold typeface keeps its exact numeric weight.
     */
    private Typeface getNewTypeface(Typeface tf) {
        Typeface oldTf = mLayoutBuilder.getTypeface();
        if (oldTf == null) {
            return tf;
        }
        tf = tf == null ? Typeface.DEFAULT : tf;
        if (isAboveP()) {
            if (oldTf.isBold()) {
                tf = Typeface.create(tf, oldTf.getWeight(), oldTf.isItalic());
            } else {
                tf = Typeface.create(tf, oldTf.getStyle());
            }
        } else {
            tf = Typeface.create(tf, oldTf.getStyle());
        }
        return tf;
    }

    private boolean isAboveP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Registered at most once per component, even if fontFamily is set again; the key is kept so
     * destroy can unregister it.
     */
    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener == null) {
            mFontFaceLoadListener = new FontFamilyListener() {
                @Override
                public void onFamilyLoaded(FontFamilyInfo info) {
                    if (info == null) {
                        return;
                    }
                    String family = info.getFamilyName();
                    // Only families named in the last JSON-array fontFamily value replace the
                    // typeface.
                    if (!mFamilies.contains(family)) {
                        return;
                    }
                    FontFaceInfo fontFaceInfo = info.selectAvailableFace();
                    if (fontFaceInfo == null) {
                        return;
                    }
                    Typeface tf = fontFaceInfo.getTypeface();
                    mFontTypeFace = getNewTypeface(tf);
                    mLayoutBuilder.setTypeface(mFontTypeFace);

                    mTextSpan.setDirty(true);
                    // Makes applySpannable re-apply the indent, since an em indent measured with
                    // the old typeface is now out of date.
                    mNetFontFaceFlag = true;
                    updateSpannable();
                }
            };
            mListenerKey = FontTypeFaceUtils.addListener(mFontFaceLoadListener);
        }
    }

    /**
     * set letter spacing, stored relative to the text size
     *
     * @param space letter spacing
     */
    public void setLetterSpacing(float space) {
        // The builder takes spacing in ems, so 4 px at a 40 px size is stored as 0.1. Because the
        // ratio uses the size at call time, later size changes scale the spacing. No update is
        // posted here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTextSpan.setDirty(true);
            float textSize = mLayoutBuilder.getTextSize();
            mLayoutBuilder.setLetterSpacing(space / textSize);
        }
    }

    /**
     * Values of zero or below are ignored; the value is kept in mTextSpan's letter-spacing slot,
     * which getAttribute and getTextLineHeight read back as the line height.
     */
    public void setLineHeight(int lineHeight) {
        if (lineHeight > 0) {
            mTextSpan.setLetterSpacing(lineHeight);
            updateSpannable();
        }
    }

    /**
     * Lets the view replace the layout that getLines and the truncation listener read.
     */
    public void setLayout(Layout l) {
        this.mLayout = l;
    }

    /**
     * destroy listener
     */
    @Override
    public void destroy() {
        // Unregisters the layout listener and the font-load listener, so neither callback reaches
        // a destroyed component.
        if (null != mHost && lineGlobalLayoutListener != null) {
            mHost.getViewTreeObserver().removeOnGlobalLayoutListener(lineGlobalLayoutListener);
        }
        super.destroy();
        if (mListenerKey != null) {
            FontTypeFaceUtils.removeListener(mListenerKey);
            mListenerKey = null;
        }
    }

    @Override
    public void addChild(WXComponent child, int index) {
        // Only Span and A children are kept; the index is ignored and children are appended. Other
        // types are logged and dropped, though an update is still posted.
        if (child instanceof Span || child instanceof A) {
            mChildren.add(child);
            mTextSpan.setDirty(true);
        } else {
            FastLogUtils.d(TAG, "add child current component " + child.getClass()
                    .getSimpleName() + " is not supported");
        }
        updateSpannable();
    }

    @Override
    public void removeChild(WXComponent child) {
        if (child instanceof Span || child instanceof A) {
            mChildren.remove(child);
            mTextSpan.setDirty(true);
        } else {
            FastLogUtils.d(TAG, "add child current component " + child.getClass()
                    .getSimpleName() + " is not supported");
        }
        updateSpannable();
    }

    @Override
    protected TextLayoutView createViewImpl() {
        // If setComponent rejects this component, the error is logged and the view is still
        // returned with its gravity set.
        final TextLayoutView view = new TextLayoutView(mContext);
        try {
            view.setComponent(this);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, this + " cannot be cast to text at List");
        }
        view.setGravity(getDefaultVerticalGravity());
        return view;
    }

    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean force) {
        // Builds the layout at once instead of waiting for the posted run, so it exists as soon as
        // attributes are applied.
        super.applyAttrs(attrs, force);
        applySpannable();
    }


    @Override
    public void applyStyles(Map<String, Map<String, Object>> styles, boolean force) {
        super.applyStyles(styles, force);
        updateSpannable();
    }

    /**
     * Debounces rebuilds: each call cancels the pending run and posts a new one 16 ms later, so
     * several setters in a row cause one rebuild. Without a UI handler nothing is scheduled.
     */
    public void updateSpannable() {
        Handler h = this.getInstance().getUIHandler();
        if (null != h) {
            h.removeCallbacks(mApplySpanRunnable);
            h.postDelayed(mApplySpanRunnable, 16);
        }
    }

    /**
     * Runs only when the style is dirty, and clears the flag first. The layout is built once at
     * width 0; if left indents are set, it is built again at its measured width plus the
     * first-line indent, so 200 px of text with a 40 px indent is rebuilt at 240. Without indents
     * the width passed to the view stays 0.
     */
    protected void applySpannable() {
        int textWidth = 0;

        if (mTextSpan.isDirty()) {
            mTextSpan.setDirty(false);
            mLayoutBuilder.setText(collectChildSpannable());
            mLayoutBuilder.setWidth(0);
            if ((mLayout = mLayoutBuilder.build()) != null && mLayoutBuilder.getLeftIndents() != null) {
                FastLogUtils.d(TAG, "setWidth mLayout.getWidth() " + mLayout.getWidth()+ "mLayoutBuilder.getLeftIndents()[0] " + mLayoutBuilder.getLeftIndents()[0]);
                textWidth = mLayout.getWidth() + mLayoutBuilder.getLeftIndents()[0];
                mLayout = mLayoutBuilder.setWidth(textWidth).build();
            }
            if (mHost != null) {
                try {
                    // pass the measured text width, indent included, to the view
                    ((TextLayoutView) mHost).getTextLayoutBean().setTextWidth(textWidth);
                    mHost.setTextLayout(mLayout);
                } catch (ClassCastException e) {
                    FastLogUtils.e(TAG, "Text layout class not match.");
                }
            }
        }
        // Re-applying the indent after a font load marks the style dirty again and posts another
        // rebuild.
        if (mNetFontFaceFlag) {
            mNetFontFaceFlag = false;
            setTextIndent(mTextIndent);
        }
    }

    /**
     * Blank values are ignored; "24px" is converted by Attributes.getInt into device pixels for
     * this instance.
     */
    private void setPXTextIndent(String strValue) {
        if (TextUtils.isEmpty(strValue) || TextUtils.isEmpty(strValue.trim())) {
            return;
        }
        int indentValue = Attributes.getInt(getInstance(), strValue);
        setTextLeftIndent(indentValue);
        mTextIndent = strValue;
    }

    /**
     * Strips the "%" and takes that share of the nearest defined width, so "10%" of 300 gives 30.
     * When no width is found, the screen width converted to web px and back through
     * Attributes.getInt is used instead.
     */
    private void setPercentTextIndent(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return;
        }
        String trimmedValue = strValue.trim();
        if (TextUtils.isEmpty(trimmedValue) || trimmedValue.length() <= 1) {
            return;
        }
        String value = trimmedValue.substring(0, trimmedValue.length() - 1);

        if (!isIntOrFloat(value)) {
            return;
        }
        float percent = Float.valueOf(value) / 100;
        int width = getW(this);
        FastLogUtils.d(TAG, "setPercentTextIndent width " + width);
        if (width <= 0) {
            FastLogUtils.d(TAG, "setPercentTextIndent width <= 0 ");
            WXSDKInstance instance = getInstance();
            if (instance != null) {
                width = (int) WXViewUtils.getWebPxByWidth(instance, WXViewUtils.getScreenWidth());
            }
            width = Attributes.getInt(getInstance(), width + "px");
            FastLogUtils.d(TAG, "setPercentTextIndent width px " + width);
        }
        int result = (int) (percent * width);
        FastLogUtils.i(TAG, "setPercentTextIndent width result " + result);
        setTextLeftIndent(result);
        mTextIndent = strValue;
    }

    /**
     * Walks up the parent chain until a component has a defined width; returns 0 when none does.
     */
    private int getW(WXComponent component) {
        if (component == null) {
            FastLogUtils.d(TAG, "getW component == null");
            return 0;
        }
        if (component.isWidthDefined()) {
            FastLogUtils.d(TAG, "getW component.isWidthDefined() " + component.getWidth());
            return component.getWidth();
        }
        FastLogUtils.d(TAG, "getW getW(component.getParent()) " + getW(component.getParent()));
        return getW(component.getParent());
    }

    /**
     * Needs non-blank laid-out text. One em here is the average character width of mText at the
     * current size and typeface: 120 px over 10 characters is 12 px, so "2em" indents 24 px.
     */
    private void setEMTextIndent(String strValue) {
        if (TextUtils.isEmpty(mText) || TextUtils.isEmpty(mText.trim())) {
            return;
        }

        if (TextUtils.isEmpty(strValue)) {
            return;
        }
        String trimmedValue = strValue.trim();

        if (TextUtils.isEmpty(trimmedValue) || trimmedValue.length() <= 2) {
            return;
        }
        String value = trimmedValue.substring(0, trimmedValue.length() - 2);
        if (isIntOrFloat(value)) {
            float em = Float.valueOf(value);
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(mLayoutBuilder.getTextSize());
            textPaint.setTypeface(mLayoutBuilder.getTypeface());
            float letterWidth = textPaint.measureText(mText) / mText.length();
            int indent = (int) (em * letterWidth);
            setTextLeftIndent(indent);
            mTextIndent = strValue;
        }
    }

    /**
     * Converts centimetres to pixels through inches: "1cm" at an xdpi of 420 gives (1 / 2.54) *
     * 420 = 165.35, truncated to 165. When xdpi is unavailable the indent is 0.
     */
    private void setCMTextIndent(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return;
        }
        String trimmedValue = strValue.trim();

        if (TextUtils.isEmpty(trimmedValue) || trimmedValue.length() <= 2) {
            return;
        }
        String substring = trimmedValue.substring(0, trimmedValue.length() - 2);
        if (isIntOrFloat(substring)) {
            float cm = Float.parseFloat(substring);
            // 1cm = 0.39in,1 inch = 2.54cm
            int indent = (int) ((float) (cm / 2.54) * getXdpi());
            setTextLeftIndent(indent);
            mTextIndent = strValue;
        }
    }

    /**
     * Returns 0 when the context, its application context, resources or display metrics are
     * missing.
     */
    private float getXdpi() {
        if (null == mContext || null == mContext.getApplicationContext()) {
            return 0;
        }
        Resources resources = mContext.getApplicationContext().getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.xdpi;
    }

    /**
     * Accepts a signed integer or a decimal with digits on both sides of an optional point, e.g.
     * "5", "-2", "1.5"; rejects "1.5.2" and ".5".
     */
    private boolean isIntOrFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Matcher matcher = mIntPattern.matcher(value);
        if (matcher.find()) {
            return true;
        } else if (mFloatPattern.matcher(value).find()) {
            return true;
        }

        return false;
    }

    /**
     * StaticLayout applies the last array entry to all remaining lines, so only the first line is
     * indented.
     */
    private void setTextLeftIndent(int indent) {
        int[] leftIndents = new int[]{indent, 0};
        int[] rightIndents = new int[]{0, 0};
        mLayoutBuilder.setIndents(leftIndents, rightIndents);
    }

    /**
     * Lowercases with Locale.US so "2EM" works, then picks a parser by unit suffix. A blank value
     * clears the indents without marking dirty or posting an update, and an unknown unit changes
     * nothing.
     */
    private void setTextIndent(String strValue) {
        if (TextUtils.isEmpty(strValue) || TextUtils.isEmpty(strValue.trim())) {
            deleteLeftIndent();
            return;
        }
        strValue = strValue.toLowerCase(Locale.US);
        if (strValue.endsWith("px")) {
            setPXTextIndent(strValue);
        } else if (strValue.endsWith("em")) {
            setEMTextIndent(strValue);
        } else if (strValue.endsWith("cm")) {
            setCMTextIndent(strValue);
        } else if (strValue.endsWith("%")) {
            setPercentTextIndent(strValue);
        } else {
            return;
        }
        mTextSpan.setDirty(true);
        updateSpannable();
    }

    private void deleteLeftIndent() {
        mLayoutBuilder.setIndents(null, null);
    }

    /**
     * collect the own text and the span and anchor children into one spannable
     *
     * @return spannable
     */
    protected CharSequence collectChildSpannable() {
        // The own text is styled by mTextSpan. With no children and no indent that result is
        // returned directly; otherwise Span children append their own spans into the shared
        // builder, and A children return a spannable that is appended in child order.
        CharSequence charSequence = "";
        if (!TextUtils.isEmpty(mText)) {
            charSequence = mTextSpan.toSpannable(mText);
        }
        if (mChildren.isEmpty() && TextUtils.isEmpty(mTextIndent)) {
            return charSequence;
        }
        SpannableStringBuilder spannableText = new SpannableStringBuilder(charSequence);
        for (WXComponent component : mChildren) {
            if (component instanceof Span) {
                Span span = (Span) component;
                span.collectChildSpannable(spannableText);
            } else if (component instanceof A) {
                A anchor = (A) component;
                spannableText.append(anchor.collectChildSpannable());
            } else {
                FastLogUtils.d(TAG, "the component is not supported");
            }
        }
        return spannableText;
    }

    @Override
    public void lazyApplyData() {
        super.lazyApplyData();
        if (mHost != null) {
            mHost.setTextLayout(mLayout);
        }
    }

    @Override
    protected void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        setTextLayoutDirection(direction);
    }

    /**
     * "rtl" selects right-to-left; any other value, including null, selects left-to-right. A
     * direction equal to the last one applied is skipped.
     */
    public void setTextLayoutDirection(String direction) {
        if (TextUtils.equals(direction, textDir)) {
            return;
        }
        mLayoutBuilder.setTextDirection("rtl".equals(direction)
                ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR);
        mTextSpan.setDirty(true);
        textDir = direction;
        updateSpannable();
    }
}
