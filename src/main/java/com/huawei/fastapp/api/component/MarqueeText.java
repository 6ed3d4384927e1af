/*
 * Binds a Weex component to a MarqueeTextView host: setAttribute routes each attribute to a
 * private setter, and those setters do nothing until the host view exists. Font families come
 * either from built-in generic names or from fontFace entries loaded through FontFamilyLoader. For
 * fontFace entries, a listener registered with FontTypeFaceUtils applies families that finish
 * loading later. getNewTypeface keeps the current bold or italic style whenever the family
 * changes. Attaching the host adds a layout listener that calls onLayoutReady once the view has a
 * width, and onActivityDestroy removes both listeners; start and stop are exposed to scripts.
 */
package com.huawei.fastapp.api.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.MarqueeTextView;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyLoader;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.StyleUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;

public class MarqueeText extends WXComponent<MarqueeTextView> {
    protected static final String DEFAULT_FONT_SIZE = "37.5px";
    protected static final String DEFAULT_FONT_SIZE_FOR_VIEWPORT = "18px";
    /**
     * Family names requested by the last fontFace array; the load listener ignores any family not
     * in this list.
     */
    private ArrayList<String> mFamilies;
    private FontTypeFaceUtils.FontFamilyListener mFontFaceLoadListener;
    /**
     * Key returned by FontTypeFaceUtils.addListener, or null while no listener is registered;
     * onActivityDestroy uses it to unregister and then resets it.
     */
    private Integer mListenerKey = null;
    /**
     * Set once a "direction" attribute arrives, so setDirectionFinally no longer derives the
     * marquee direction from the layout direction.
     */
    private boolean isDefineDirection = false;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Stays null when the instance is not a FastSdkInstance; it is passed to TextSizeUtils and
     * StyleUtils as is.
     */
    public FastSdkInstance fastSDKInstance;

    public MarqueeText(WXSDKInstance instance, String type, WXVContainer container) {
        super(instance, type, container);
        if (instance instanceof FastSdkInstance) {
            this.fastSDKInstance = (FastSdkInstance) instance;
        }
    }

    private String getDefaultColor() {
        return "0xde000000"; // 0.87 opacity
    }

    /**
     * Picks one of two CSS-like size strings depending on whether the instance uses design-width
     * units, then converts it to pixels with Attributes.getFloat.
     */
    private float getDefaultFontSize() {
        String superResult;
        if (WXViewUtils.isDesignWidthDevice(getInstance())) {
            superResult = DEFAULT_FONT_SIZE_FOR_VIEWPORT;
        } else {
            superResult = DEFAULT_FONT_SIZE;
        }
        return Attributes.getFloat(getInstance(), superResult);
    }

    /**
     * Maps CSS generic family names to Typeface constants. Unknown names such as "cursive" reach
     * -1 and return null, so the caller moves on to the next name in its list.
     */
    private Typeface getFontFamily(String fontFamilyName) {
        int typeResId;
        switch (fontFamilyName) {
            case "normal":
                typeResId = 0;
                break;
            case "sans-serif":
                typeResId = 1;
                break;
            case "serif":
                typeResId = 2;
                break;
            case "monospace":
                typeResId = 3;
                break;
            default:
                typeResId = -1;
                break;
        }
        switch (typeResId) {
            case 0:
                return Typeface.DEFAULT;
            case 1:
                return Typeface.SANS_SERIF;
            case 2:
                return Typeface.SERIF;
            case 3:
                return Typeface.MONOSPACE;
            default:
                return null;
        }
    }

    /**
     * Collapses CSS weights to two Typeface styles. "bold", "bolder" and "500" through "900" give
     * BOLD; anything else, including "400", "lighter" or null, gives NORMAL.
     */
    private int getFontWeight(String fontWeightStr) {
        int fontWeight = Typeface.NORMAL;
        if (fontWeightStr == null) {
            return fontWeight;
        }
        if ("bold".equals(fontWeightStr) || "bolder".equals(fontWeightStr)) {
            return Typeface.BOLD;
        }
        if ("500".equals(fontWeightStr) || "600".equals(fontWeightStr)) {
            return Typeface.BOLD;
        }
        if ("700".equals(fontWeightStr) || "800".equals(fontWeightStr) || "900".equals(fontWeightStr)) {
            return Typeface.BOLD;
        }
        return fontWeight;
    }

    /**
     * Reports the weight for getComputedStyle. On Android P or later it returns the numeric
     * weight, such as "700"; on earlier versions it can only report "bold" or "normal".
     */
    private String getFontWeight() {
        final Typeface typeface = mHost.getTypeface();
        if (typeface == null) {
            return "normal";
        }

        if (StyleUtils.isAndroidPOrLater()) {
            return Integer.toString(typeface.getWeight());
        } else {
            if (typeface.isBold()) {
                return "bold";
            }
        }
        return "normal";
    }

    /**
     * Carries the host's current style (bold or italic) over to a new family. With no current
     * typeface the argument is returned unchanged, even if null. A null argument with an existing
     * typeface becomes DEFAULT so the style can still be applied.
     */
    private Typeface getNewTypeface(Typeface typeface) {
        if (mHost == null) {
            return typeface;
        }
        Typeface oldTypeface = mHost.getTypeface();
        if (oldTypeface == null) {
            return typeface;
        } else {
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            return Typeface.create(typeface, oldTypeface.getStyle());
        }
    }

    private void initFontFaceLoadListener() {
        if (mFontFaceLoadListener == null) {
            // Created and registered at most once; later calls reuse the same listener and key.
            mFontFaceLoadListener = new FontTypeFaceUtils.FontFamilyListener() {
                @Override
                public void onFamilyLoaded(FontFamilyInfo familyInfo) {
                    if (familyInfo == null) {
                        return;
                    }
                    String family = familyInfo.getFamilyName();
                    // ignore families this component did not request
                    if (!mFamilies.contains(family)) {
                        return;
                    }
                    FontFaceInfo fontface = familyInfo.selectAvailableFace();
                    if (fontface != null) {
                        mHost.setTypeface(getNewTypeface(fontface.getTypeface()));
                        // Stopping and then starting restarts the marquee after the typeface has
                        // changed.
                        mHost.stopMarquee();
                        mHost.startMarquee();
                    }
                }
            };
            mListenerKey = FontTypeFaceUtils.addListener(mFontFaceLoadListener);
        }
    }

    /**
     * Applies the first listed family that is already cached and has an available face. The
     * listener is then registered either way, so families that finish loading later are still
     * applied. An empty list returns before any listener is registered.
     */
    private void registerEditTypefaceObserver(ArrayList<String> families) {
        if (families.size() == 0) {
            return;
        }
        for (int i = 0; i < families.size(); i++) {
            FontFamilyInfo familyInfo = FontTypeFaceUtils.getCachedFamily(families.get(i));
            if (familyInfo == null) {
                continue;
            }
            FontFaceInfo fontface = familyInfo.selectAvailableFace();
            if (fontface == null) {
                continue;
            }
            mHost.setTypeface(getNewTypeface(fontface.getTypeface()));
            break;
        }
        initFontFaceLoadListener();
    }

    private void setColor(String color) {
        if (TextUtils.isEmpty(color) || mHost == null) {
            return;
        }
        mHost.setTextColor(WXResourceUtils.getColor(color));
    }

    private void setDirection(String direction) {
        if (mHost == null) {
            return;
        }
        mHost.setDirection(direction);
    }

    /**
     * Sizes of zero or less are ignored. With automatic text sizing, the pixel size is multiplied
     * by the font scale; for example, 36px at scale 1.2 becomes 43.2px.
     */
    private void setFontSize(float fontSize) {
        if (fontSize > 0 && mHost != null) {
            if (TextSizeUtils.isAutoTextSize(fastSDKInstance)) {
                fontSize *= TextSizeUtils.getFontScale(mContext);
            }
            mHost.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    /**
     * Does nothing when the requested style already matches the current one. For example, "bold"
     * over a NORMAL typeface creates a BOLD variant of the same family.
     */
    private void setFontWeight(String weight) {
        if (TextUtils.isEmpty(weight) || mHost == null) {
            return;
        }
        int fontWeight = getFontWeight(weight);
        Typeface typeface = mHost.getTypeface();
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        if (fontWeight == typeface.getStyle()) {
            return;
        }
         mHost.setTypeface(Typeface.create(typeface, fontWeight));
    }

    private void setLoop(int value) {
        if (mHost == null) {
            return;
        }
        mHost.setLoopValue(value);
    }

    private void setScrollAmount(int amount) {
        if (mHost == null) {
            return;
        }
        mHost.setScrollAmount(amount);
    }

    /**
     * Leaves the text untouched when it equals the current text, so repeated updates with the same
     * value do not reset the view.
     */
    private void setText(String text) {
        if (mHost != null && mHost.getText() != null
                && text != null && text.equals(mHost.getText().toString())) {
            return;
        }
        if (mHost != null) {
            mHost.setText(text);
        }
    }

    @Override
    protected MarqueeTextView createViewImpl() {
        MarqueeTextView textView = new MarqueeTextView(getContext());
        // Applies the same font-scale rule as setFontSize, so a view with no fontSize attribute
        // still follows automatic text sizing.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizeUtils.isAutoTextSize(fastSDKInstance) ? getDefaultFontSize() * TextSizeUtils.getFontScale(mContext) : getDefaultFontSize());
        textView.setComponent(this);
        return textView;
    }

    @Override
    public JSONObject getComputedStyle() {
        // Adds color (read for the view's current drawable state), font size converted back to
        // Weex pixels, and weight to the base computed style.
        JSONObject result = super.getComputedStyle();
        if (mHost != null) {
            MarqueeTextView host = mHost;
            result.put("color", StyleUtils.colorToHex(host.getTextColors()
                    .getColorForState(mHost.getDrawableState(), Color.TRANSPARENT)));
            result.put("fontSize", StyleUtils
                    .realPxToWeexPx(fastSDKInstance, mHost.getTextSize()));
            result.put("fontWeight", getFontWeight());
        }
        return result;
    }

    @Override
    protected Bitmap getHostViewSnapshot() {
        if (mHost == null) {
            return null;
        }

        // The drawing cache is enabled only long enough to take a bitmap from it, and it is
        // disabled again before the result is composed.
        mHost.setDrawingCacheEnabled(true);
        Bitmap wrappedBitmap = mHost.getDrawingCache();
        Bitmap bitmap = null;
        if (wrappedBitmap != null) {
            bitmap = Bitmap.createBitmap(wrappedBitmap);
        }
        mHost.setDrawingCacheEnabled(false);
        if (bitmap == null) {
            return null;
        }
        // Draws the captured bitmap over the default background color, so transparent pixels come
        // out filled in the snapshot.
        final Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(getDefaultBackgroundColor());
        Bitmap backgroundBitmap = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(backgroundBitmap);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), backgroundPaint);
        canvas.drawBitmap(bitmap, 0, 0, backgroundPaint);
        return backgroundBitmap;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregisters the font listener so later family loads no longer reach this component.
        if (mListenerKey != null) {
            FontTypeFaceUtils.removeListener(mListenerKey);
            mListenerKey = null;
        }
        // The layout listener removes itself once the view has a width; this covers a view that
        // never reached a nonzero width.
        if (mGlobalLayoutListener != null && mHost != null) {
            mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onHostViewAttached(ViewGroup parent) {
        super.onHostViewAttached(parent);
        if (mHost != null) {
            // The listener object is created once and reused; it is added again on each attach.
            if (mGlobalLayoutListener == null) {
                mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // wait until the view has been measured, then listen no more
                        if (mHost.getWidth() != 0) {
                            mHost.onLayoutReady();
                            mHost.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(mGlobalLayoutListener);
                        }
                    }
                };
            }
            mHost.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected boolean setAttribute(String key, Object attr) {
        // Matching keys are handled here. Every key except fontFamily also goes on to
        // super.setAttribute below.
        switch (key) {
            case "value":
            case "content":
                setText(Attributes.getString(attr));
                break;
            case "color":
                // A missing color falls back to the default color string, which WXResourceUtils
                // then parses.
                setColor(Attributes.getString(attr, getDefaultColor()));
                break;
            case "fontSize":
                setFontSize(Attributes.getFloat(getInstance(), attr, getDefaultFontSize()));
                break;
            case "fontWeight":
                setFontWeight(Attributes.getString(attr, "normal"));
                break;
            case "direction":
                isDefineDirection = true;
                setDirection(Attributes.getString(attr));
                break;
            case "loop":
                // A missing loop value becomes -1. The cast truncates fractional values, so 3.7
                // becomes 3.
                setLoop((int) Attributes.getFloat(getInstance(), attr, -1));
                break;
            case "visibility":
                if (mHost != null) {
                    mHost.setVisible(Attributes.getString(attr, "visible"));
                }
                break;
            // The fallback scroll amount is a pixel string chosen by device type and converted
            // through Attributes.getInt, the same way as an explicit value.
            case "scrollamount":
                String value;
                if (WXViewUtils.isDesignWidthDevice(getInstance())) {
                    value = "2.88px";
                } else {
                    value = "6px";
                }
                setScrollAmount(Attributes.getInt(getInstance(), attr, Attributes.getInt(getInstance(), value)));
                break;
            default:
                break;
        }
        // Matched case-insensitively and handled only here: returning true skips
        // super.setAttribute.
        if (key.equalsIgnoreCase("fontFamily")) {
            setFontFamily(attr);
            return true;
        }
        return super.setAttribute(key, attr);
    }

    @Override
    protected void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        // For "ltr" both layout and text direction are forced to left-to-right on the host.
        if (mHost != null && direction.equals("ltr")) {
            mHost.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mHost.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // Unless a direction attribute was given, the marquee direction follows the layout: "rtl"
        // gives "right" and anything else gives "left".
        if (!isDefineDirection) {
            String direct;
            if ("rtl".equals(direction)) {
                direct = "right";
            } else {
                direct = "left";
            }
            setDirection(direct);
        }
        if (mHost != null) {
            mHost.setDir(direction);
        }
    }

    /**
     * Accepts either a fontFace array or a comma-separated string of generic names.
     */
    public void setFontFamily(Object family) {
        // <fontFace> syntax
        if (family instanceof JSONArray) {
            JSONArray fontFamilies = ((JSONArray) family);
            ArrayList<String> familyList = new ArrayList<String>();
            // Entries are loaded in order until one reports its family as found. Every name up to
            // and including that one is recorded, so for [A, B, C] with B found, mFamilies becomes
            // [A, B]. Entries without a fontFamily name are skipped.
            for (int i = 0, size = fontFamilies.size(); i < size; i++) {
                JSONObject fontFamily = fontFamilies.getJSONObject(i);
                String fontFamilyName = fontFamily.getString("fontFamily");

                if (fontFamilyName != null) {
                    boolean familyFound = FontFamilyLoader.loadFontFamily(fontFamilyName,
                            fontFamily.getString("src"), getInstance());
                    familyList.add(fontFamilyName);
                    if (familyFound) {
                        break;
                    }
                }
            }
            mFamilies = familyList;
            registerEditTypefaceObserver(familyList);
            return;
        }

        // System fonts
        String fontFamilyValue = Attributes.getString(family, "");
        if (TextUtils.isEmpty(fontFamilyValue) || mHost == null) {
            return;
        }
        // Names are trimmed, and the first recognized generic name wins; for example, "foo, serif"
        // resolves to SERIF. If no name is recognized, the current typeface stays as it is.
        String[] fontFamilyList = fontFamilyValue.split(",");
        Typeface typeface = null;
        for (String fontFamilyName : fontFamilyList) {
            if (!TextUtils.isEmpty(fontFamilyName)) {
                fontFamilyName = fontFamilyName.trim();
            }
            typeface = getFontFamily(fontFamilyName);
            if (typeface != null) {
                break;
            }
        }
        if (typeface != null) {
            mHost.setTypeface(getNewTypeface(typeface));
        }
    }

    /**
     * Callable from script. Before the host view exists, start and stop do nothing.
     */
    @JSMethod
    public void start() {
        if (mHost != null) {
            mHost.startMarquee();
        }
    }

    @JSMethod
    public void stop() {
        if (mHost != null) {
            mHost.stopMarquee();
        }
    }
}
