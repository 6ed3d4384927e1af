/*
 * Turns raw style values for fontSize, fontWeight, fontStyle and fontFamily into PropertyValue
 * objects in resolve, then applies them to a TextView in bindValue. Weight and style each rebuild
 * the view's current Typeface so that the other attribute is kept. On API 28 and above this uses a
 * numeric weight plus an italic flag; below that it uses the BOLD and ITALIC style bits.
 * fontFamily replaces the typeface with a generic family, so applying it after weight or style
 * discards both of them.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import org.json.JSONArray;
import org.json.JSONException;

public class FontStyleHandler implements ViewBinder<TextView> {
    private static final String TAG = "InputFontStyle";

    @NonNull
    @Override
    public PropertyValue resolve(String propertyName, Object value) {
        // Any other property name yields PropertyValue.NONE, and bindValue's default branch
        // ignores such names.
        switch (propertyName) {
            case "fontSize":
                // Passes 15 as the fallback, the same size applyFontSize uses for NONE and for
                // non-positive values.
                return ValueFactory.parseFloat(value, 15F);
            case "fontWeight":
            case "fontStyle":
                return ValueFactory.parseString(value, "");
            case "fontFamily":
                return toFontFamilyValue(value);
            default:
                return PropertyValue.NONE;
        }
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public void bindValue(@NonNull TextView target, String propertyName, PropertyValue propertyValue) {
        // A null value leaves the view untouched, while PropertyValue.NONE still reaches the apply
        // methods.
        if (propertyValue == null){
            return;
        }
        switch (propertyName) {
            case "fontSize":
                applyFontSize(target, propertyValue);
                break;

            case "fontWeight":
                applyFontWeight(target, propertyValue);
                break;
           case "fontFamily":
                applyFontFamily(target, propertyValue);
                break;
            case "fontStyle":
                applyFontStyle(target, propertyValue);
                break;
            default:
                break;
        }
    }

    /**
     * For an array the loop overwrites fontFamily on each element, so the last one wins:
     * [{"fontFamily":"serif"},{"fontFamily":"monospace"}] gives MONOSPACE. An element without that
     * key, or one that is not an object, throws JSONException and gives DEFAULT. Names match
     * case-sensitively, and unknown, empty or null names also give DEFAULT.
     */
    private Typeface resolveTypeface(Object obj) {
        String fontFamily = null;
        if (obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) obj;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    fontFamily = jsonArray.getJSONObject(i).getString("fontFamily");
                }
            } catch (JSONException e) {
                DebugLog.info(TAG, "parse font family error", e);
                return Typeface.DEFAULT;
            }
        }

        if (obj instanceof String) {
            fontFamily = (String) obj;
        }

        if (!TextUtils.isEmpty(fontFamily)) {
            if ("sans_serif".equals(fontFamily)) {
                return Typeface.SANS_SERIF;
            }
            if ("serif".equals(fontFamily)) {
                return Typeface.SERIF;
            }
            if ("monospace".equals(fontFamily)) {
                return Typeface.MONOSPACE;
            }
        }
        return Typeface.DEFAULT;
    }

    /**
     * Only the exact string "italic" maps to ITALIC; every other value, including null, maps to
     * NORMAL.
     */
    private int resolveItalic(String fontStyle) {
        int baseStyle = Typeface.NORMAL;
        if ("italic".equals(fontStyle)) {
            baseStyle = Typeface.ITALIC;
        }
        return baseStyle;
    }

    /**
     * Maps numeric strings and keywords onto the 100–900 weight scale used by the API 28 path.
     * Null, empty and unrecognised values such as "450" or "heavy" stay at 400.
     */
    private int resolveFontWeight(String fontWeight) {
        int baseWeight = 400;
        if (TextUtils.isEmpty(fontWeight)) {
            return baseWeight;
        }
        if ("100".equals(fontWeight)) {
            baseWeight = 100;
        } else if ("200".equals(fontWeight) || "lighter".equals(fontWeight)) {
            baseWeight = 200;
        } else if ("300".equals(fontWeight)) {
            baseWeight = 300;
        } else if ("400".equals(fontWeight) || "regular".equals(fontWeight) || "normal".equals(fontWeight)) {
            baseWeight = 400;
        } else if ("500".equals(fontWeight) || "medium".equals(fontWeight)) {
            baseWeight = 500;
        } else if ("600".equals(fontWeight)) {
            baseWeight = 600;
        } else if ("700".equals(fontWeight) || "bold".equals(fontWeight)) {
            baseWeight = 700;
        } else if ("800".equals(fontWeight) || "bolder".equals(fontWeight)) {
            baseWeight = 800;
        } else if ("900".equals(fontWeight)) {
            baseWeight = 900;
        }
        return baseWeight;
    }

    /**
     * Returns a Typeface style constant for the legacy path, not a weight. "500" through "900",
     * "bold" and "bolder" give BOLD, while "medium" gives NORMAL even though resolveFontWeight
     * maps it to 500.
     */
    private int isBoldWeight(String fontWeight) {
        if(fontWeight == null){
            return Typeface.NORMAL;
        }
        return ("bold".equals(fontWeight)
                || "bolder".equals(fontWeight)
                || "500".equals(fontWeight)
                || "600".equals(fontWeight)
                || "700".equals(fontWeight)
                || "800".equals(fontWeight)
                || "900".equals(fontWeight))
                ? Typeface.BOLD : Typeface.NORMAL;
    }

    private static boolean isApi28OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }


    /**
     * Keeps the raw array or string so that applyFontFamily can choose the family at bind time;
     * any other type becomes NONE.
     */
    private PropertyValue toFontFamilyValue(Object obj) {
        if (obj instanceof JSONArray) {
            return new PropertyValue.ArrayStyleValue((JSONArray) obj);
        }
        if (obj instanceof String) {
            return new PropertyValue.StringStyleValue((String) obj);
        }
        return PropertyValue.NONE;
    }

    private void applyFontFamily(@NonNull TextView target, PropertyValue fontFamilyValue) {
        Object fontFamily = null;
        if (fontFamilyValue.isArray()) {
            fontFamily = fontFamilyValue.getArray();
        } else if (fontFamilyValue.isString()) {
            fontFamily =   fontFamilyValue.getString();
        }else{
            // In this branch fontFamily stays null, so resolveTypeface returns Typeface.DEFAULT
            // and the view's typeface is still replaced.
            DebugLog.warn(TAG, "the value of font-family neither a String nor a JsonArray");
        }
        Typeface tf = resolveTypeface(fontFamily);
        target.setTypeface(tf);
    }

    private void applyFontSize(@NonNull TextView target, PropertyValue fontSizeValue) {
        // The NONE case sets 15 in dip units directly, skipping the scaling that the px path below
        // applies.
        if (PropertyValue.NONE.equals(fontSizeValue)) {
            target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
            return;
        }

        float rpxFontSize =  fontSizeValue.getFloat();
        // Zero or negative sizes fall back to 15 before scaling, so the view never gets a
        // non-positive size from here.
        if (rpxFontSize <= 0) {
            rpxFontSize = 15F;
        }

        // The raw size is scaled by a factor derived from the view's scale and the context's font
        // settings, and the result is applied in pixels.
        float mViewScale = DimensionUtils.getViewScale(target);
        float fontScale = DimensionUtils.getFontScale(target.getContext(), mViewScale);
        float pxFontSize = DimensionUtils.applyScale(fontScale, rpxFontSize);
        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxFontSize);
    }

    private void applyFontStyle(@NonNull TextView target, PropertyValue fontStyleValue) {
        String fontStyle =  fontStyleValue.getString();
        if (TextUtils.isEmpty(fontStyle)) {
            // "normal" resolves to Typeface.NORMAL, so an empty style removes italic.
            fontStyle = "normal";
        }

       if (isApi28OrAbove()){
           applyStyleApi28(target, fontStyle);
       }else{
           applyStyleLegacy(target, fontStyle);
       }

    }


    @RequiresApi(api = Build.VERSION_CODES.P)
    private void applyStyleApi28(@NonNull TextView target, String fontStyle) {
        // Keeps the current typeface's numeric weight and sets only the italic flag; with no
        // typeface it falls back to the default typeface for the resolved style.
        Typeface originalTypeface = target.getTypeface();
        int resolvedStyle = resolveItalic(fontStyle);
        Typeface newTypeface = originalTypeface == null
                ? Typeface.defaultFromStyle(resolvedStyle)
                : Typeface.create(originalTypeface, originalTypeface.getWeight(),
                resolvedStyle == Typeface.ITALIC);
        target.setTypeface(newTypeface);
    }


    private void applyStyleLegacy(@NonNull TextView target, String fontStyle) {
        int resolvedStyle = resolveItalic(fontStyle);
        Typeface originalTypeface = target.getTypeface();
        Typeface newTypeface = originalTypeface;
        // When the current style is BOLD or BOLD_ITALIC, only the italic bit is toggled so bold
        // survives: BOLD with italic gives BOLD_ITALIC, and BOLD_ITALIC with normal gives BOLD. If
        // the requested state is already present, the method returns without touching the view.
        if (originalTypeface != null && originalTypeface.getStyle() != Typeface.NORMAL
                && originalTypeface.getStyle() != Typeface.ITALIC) {
            if (originalTypeface.getStyle() == Typeface.BOLD
                    && resolvedStyle == Typeface.ITALIC) {
                newTypeface = Typeface.create(originalTypeface, Typeface.BOLD_ITALIC);
            } else if (originalTypeface.getStyle() == Typeface.BOLD_ITALIC
                    && resolvedStyle == Typeface.NORMAL) {
                newTypeface = Typeface.create(originalTypeface, Typeface.BOLD);
            } else {
                return;
            }
        } else {
            // For a null, NORMAL or ITALIC typeface the requested style replaces the current one
            // outright.
            newTypeface = originalTypeface == null
                    ? Typeface.defaultFromStyle(resolvedStyle)
                    : Typeface.create(originalTypeface, resolvedStyle);
        }
        target.setTypeface(newTypeface);
    }

    private void applyFontWeight(@NonNull TextView target, PropertyValue fontWeightValue) {

        String fontWeight =  fontWeightValue.getString();
        if (isApi28OrAbove()){
            Typeface tf = target.getTypeface();
            // Keeps italic only when the current typeface exists and is italic, and replaces the
            // weight; for example "bold" sets weight 700.
            target.setTypeface(Typeface.create(tf,resolveFontWeight(fontWeight), tf != null && tf.isItalic()));
        }else{
            applyWeightLegacy(target, fontWeight);
        }

    }


    private void applyWeightLegacy(@NonNull TextView target, String fontWeight) {
        int resolvedWeight = isBoldWeight(fontWeight);
        Typeface originalTypeface = target.getTypeface();
        Typeface newTypeface;
        // A null, NORMAL or BOLD typeface takes the resolved style directly. An italic one keeps
        // its italic bit and becomes BOLD_ITALIC or ITALIC depending on whether the weight is
        // bold.
        if (originalTypeface == null || originalTypeface.getStyle() == Typeface.NORMAL
                || originalTypeface.getStyle() == Typeface.BOLD) {
            newTypeface = originalTypeface == null
                    ? Typeface.defaultFromStyle(resolvedWeight)
                    : Typeface.create(originalTypeface, resolvedWeight);
        } else if (resolvedWeight == Typeface.BOLD) {
            newTypeface = Typeface.create(originalTypeface, Typeface.BOLD_ITALIC);
        } else {
            newTypeface = Typeface.create(originalTypeface, Typeface.ITALIC);
        }
        target.setTypeface(newTypeface);
    }
}
