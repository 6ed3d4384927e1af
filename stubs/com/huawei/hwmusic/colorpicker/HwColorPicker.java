// Stand-in for com.huawei.hwmusic.colorpicker.HwColorPicker of the EMUI colour picker SDK (not served by any
// registry): only the members ImageModule calls. It picks colours simply: the most frequent colour bucket of a
// sampled bitmap is the domain colour, the next one the second colour, variants are blends towards black/white.
package com.huawei.hwmusic.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class HwColorPicker {
    private static final int SAMPLES = 64;

    private HwColorPicker() {
    }

    public enum PickMode {
        Default, Extend
    }

    public enum ColorType {
        Domain, DomainDark, DomainDarkB, DomainDarkC, DomainLight, DomainLightB, DomainLightC,
        Second, SecondDark, SecondLight, Widget, Shadow, MergedRgb1
    }

    /**
     * The colours picked from one bitmap.
     */
    public static final class PickedColors {
        private final Map<ColorType, Integer> colors = new EnumMap<>(ColorType.class);

        public int getColor(ColorType type) {
            Integer color = colors.get(type);
            return color == null ? Color.BLACK : color;
        }
    }

    /**
     * Picks the colours of the bitmap and hands them to the listener on the calling thread.
     */
    public static void pickColors(Bitmap bitmap, PickMode mode, ColorPickListener listener) {
        if (bitmap == null || listener == null) {
            return;
        }
        Map<Integer, int[]> buckets = new HashMap<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;
        for (int i = 0; i < SAMPLES && width > 0 && height > 0; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                int pixel = bitmap.getPixel(i * width / SAMPLES, j * height / SAMPLES);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                red += r;
                green += g;
                blue += b;
                count++;
                // 4 bits per channel make a bucket; each bucket sums its pixels to give their mean colour
                int key = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
                int[] sum = buckets.get(key);
                if (sum == null) {
                    sum = new int[4];
                    buckets.put(key, sum);
                }
                sum[0] += r;
                sum[1] += g;
                sum[2] += b;
                sum[3]++;
            }
        }
        int[] first = null;
        int[] second = null;
        for (int[] sum : buckets.values()) {
            if (first == null || sum[3] > first[3]) {
                second = first;
                first = sum;
            } else if (second == null || sum[3] > second[3]) {
                second = sum;
            }
        }
        int domain = mean(first);
        int secondColor = second == null ? domain : mean(second);
        PickedColors picked = new PickedColors();
        picked.colors.put(ColorType.Domain, domain);
        picked.colors.put(ColorType.DomainDark, blend(domain, Color.BLACK, 0.2f));
        picked.colors.put(ColorType.DomainDarkB, blend(domain, Color.BLACK, 0.4f));
        picked.colors.put(ColorType.DomainDarkC, blend(domain, Color.BLACK, 0.6f));
        picked.colors.put(ColorType.DomainLight, blend(domain, Color.WHITE, 0.2f));
        picked.colors.put(ColorType.DomainLightB, blend(domain, Color.WHITE, 0.4f));
        picked.colors.put(ColorType.DomainLightC, blend(domain, Color.WHITE, 0.6f));
        picked.colors.put(ColorType.Second, secondColor);
        picked.colors.put(ColorType.SecondDark, blend(secondColor, Color.BLACK, 0.3f));
        picked.colors.put(ColorType.SecondLight, blend(secondColor, Color.WHITE, 0.3f));
        picked.colors.put(ColorType.Widget, blend(domain, Color.WHITE, 0.8f));
        picked.colors.put(ColorType.Shadow, blend(domain, Color.BLACK, 0.8f));
        picked.colors.put(ColorType.MergedRgb1, count == 0 ? Color.BLACK
                : Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count)));
        listener.onColorPicked(picked);
    }

    private static int mean(int[] sum) {
        if (sum == null || sum[3] == 0) {
            return Color.BLACK;
        }
        return Color.rgb(sum[0] / sum[3], sum[1] / sum[3], sum[2] / sum[3]);
    }

    private static int blend(int color, int target, float ratio) {
        return Color.rgb(
                (int) (Color.red(color) + (Color.red(target) - Color.red(color)) * ratio),
                (int) (Color.green(color) + (Color.green(target) - Color.green(color)) * ratio),
                (int) (Color.blue(color) + (Color.blue(target) - Color.blue(color)) * ratio));
    }
}
