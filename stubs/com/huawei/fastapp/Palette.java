// Stand-in for Palette of androidx.palette (Palette), which a shrinker moved into com.huawei.fastapp; only the
// members the code calls. The colours of a bitmap are counted in buckets of 5 bits a channel (transparent pixels
// skipped, large bitmaps sampled); each bucket is a swatch with its mean colour and pixel count.
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Palette {
    private static final int MAX_SAMPLES_PER_SIDE = 112;

    private final List<Swatch> swatches;

    private Palette(List<Swatch> swatches) {
        this.swatches = swatches;
    }

    public static class Swatch {
        private final int rgb;

        private final int population;

        Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }
    }

    public static Palette from(Bitmap bitmap) {
        int[] counts = new int[1 << 15];
        long[][] sums = new long[1 << 15][3];
        int stepX = Math.max(1, bitmap.getWidth() / MAX_SAMPLES_PER_SIDE);
        int stepY = Math.max(1, bitmap.getHeight() / MAX_SAMPLES_PER_SIDE);
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 0) {
                    continue;
                }
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                int bucket = ((red >> 3) << 10) | ((green >> 3) << 5) | (blue >> 3);
                counts[bucket]++;
                sums[bucket][0] += red;
                sums[bucket][1] += green;
                sums[bucket][2] += blue;
            }
        }
        List<Swatch> swatches = new ArrayList<>();
        for (int bucket = 0; bucket < counts.length; bucket++) {
            int count = counts[bucket];
            if (count > 0) {
                swatches.add(new Swatch(Color.rgb((int) (sums[bucket][0] / count), (int) (sums[bucket][1] / count),
                        (int) (sums[bucket][2] / count)), count));
            }
        }
        return new Palette(swatches);
    }

    public List<Palette.Swatch> getSwatches() {
        return swatches;
    }
}
