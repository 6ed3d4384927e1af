/*
 * Turns CSS-like font-weight strings into numeric weights from 100 to 900. parseFontWeight handles
 * the light and normal names and passes the rest to parseFontWeightOr with 400 as the fallback.
 * isBoldWeight gives a separate 1 or 0 bold flag.
 */
package com.huawei.fastapp.api.component.text;

import android.text.TextUtils;

public class FontWeightParser {
    /**
     * Parse font weight by string
     * @param fontWeight font weight string
     * @return font weight Int
     */
    public static int parseFontWeight(String fontWeight) {
        int textStyle;
        // Null or empty input gives 400. Matching is exact and case-sensitive, so an unlisted
        // value such as "450" or "Bold" also ends at 400.
        if (TextUtils.isEmpty(fontWeight)) {
            textStyle = 400;
        } else if ("100".equals(fontWeight)) {
            textStyle = 100;
        } else if ("200".equals(fontWeight) || "lighter".equals(fontWeight)) {
            textStyle = 200;
        } else if ("300".equals(fontWeight)) {
            textStyle = 300;
        } else if ("400".equals(fontWeight) || "normal".equals(fontWeight) || "regular".equals(fontWeight)) {
            textStyle = 400;
        } else {
            textStyle = parseFontWeightOr(fontWeight, 400);
        }
        return textStyle;
    }

    /**
     * Only "bold", "bolder" and "500" through "900" give 1; null and every other string give 0.
     */
    public static int isBoldWeight(String fontWeight) {
        if (fontWeight == null) {
            return 0;
        } else if ("bold".equals(fontWeight) || "bolder".equals(fontWeight)
                || "500".equals(fontWeight) || "600".equals(fontWeight)
                || "700".equals(fontWeight) || "800".equals(fontWeight)
                || "900".equals(fontWeight)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int parseFontWeightOr(String fontWeight,int or) {
        // Starts from the caller's fallback, so an unmatched string such as "lighter" returns it
        // unchanged.
        int textStyle = or;
        if ("500".equals(fontWeight) || "medium".equals(fontWeight)) {
            textStyle = 500;
        } else if ("600".equals(fontWeight)) {
            textStyle = 600;
        } else if ("700".equals(fontWeight) || "bold".equals(fontWeight)) {
            textStyle = 700;
        } else if ("800".equals(fontWeight) || "bolder".equals(fontWeight)) {
            textStyle = 800;
        } else if ("900".equals(fontWeight)) {
            textStyle = 900;
        }
        return textStyle;
    }
}
