// Stand-in for Palette of androidx.palette (Palette), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

import android.graphics.Bitmap;
import java.util.List;

public class Palette {
    public static class Swatch {
    }

    public static Palette from(Bitmap arg0) {
        return null;
    }

    public List<Palette.Swatch> getSwatches() {
        return null;
    }

}
