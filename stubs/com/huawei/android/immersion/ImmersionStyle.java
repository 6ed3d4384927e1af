// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: immersion.ImmersionStyle: the suggested foreground for a background colour,
// 0 (dark) on light colours and 1 (light) on dark ones, by luminance.
package com.huawei.android.immersion;

import android.graphics.Color;

public class ImmersionStyle {
    public static int getSuggestionForgroundColorStyle(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? 0 : 1;
    }
}
