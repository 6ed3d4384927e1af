// Stands in for the app framework under a shrunk package (v1.common.framework.util.ui.color): ColorHelper, whether a colour is dark (by luminance).
package v1.common.framework.util.ui.color;

import android.graphics.Color;

public class ColorHelper {
    public static boolean isDarkColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }
}
