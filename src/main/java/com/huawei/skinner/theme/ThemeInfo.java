/*
 * Holds one theme's settings: two accent colors, a skin path, a background image path with alpha
 * and blur, and a map of named colors. getBgDrawable turns the image into a blurred, darkened
 * drawable and keeps it in a weak cache. The image, alpha and blur setters clear that cache.
 * ThemeServiceManager saves these fields to SharedPreferences and rebuilds a ThemeInfo from them,
 * carrying the named colors as a string set through getSpecialColors and setSpecialColors. Setters
 * return this so calls can be chained.
 */
package com.huawei.skinner.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.huawei.fastapp.ColorStateListUtils;
import com.huawei.fastapp.SkinManager;
import com.huawei.skinner.util.BitmapUtils;
import com.huawei.skinner.util.SkinLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThemeInfo {
    @ColorInt
    private int updatedAccentColor = 0;
    @ColorInt
    private int currentAccentColor = Color.parseColor("#FFD69D66");
    private String skinPath;
    private String bgImagePath;
    /**
     * Weakly held, so the garbage collector may reclaim the drawable, and getBgDrawable then
     * rebuilds it from the file. Clearing it in the image, alpha and blur setters makes the next
     * getBgDrawable call decode again instead of returning a stale image.
     */
    private WeakReference<Drawable> cachedDrawable;
    /**
     * Used as the overlay alpha in getBgDrawable: 0 leaves the blurred image visible unchanged,
     * and 255 hides it under the overlay color. The setter does not enforce the annotated range.
     */
    @IntRange(from = 0, to = 255)
    private int bgAlpha;
    @IntRange(from = 0, to = 25)
    private int bgBlur;
    /**
     * Persisted as "key$value" strings, so a key containing '$' does not survive a save and
     * reload.
     */
    private final Map<String, Integer> specialColors = new HashMap<>();

    /**
     * Both paths must be non-null because equals calls equals on them directly.
     */
    public ThemeInfo(@ColorInt int updatedAccentColor, @NonNull String skinPath, @NonNull String bgImagePath, int bgAlpha, int bgBlur) {
        this.updatedAccentColor = updatedAccentColor;
        this.skinPath = skinPath;
        this.bgImagePath = bgImagePath;
        this.bgAlpha = bgAlpha;
        this.bgBlur = bgBlur;
    }

    public ThemeInfo setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
        if (cachedDrawable != null) {
            cachedDrawable.clear();
        }
        return this;
    }

    public ThemeInfo setCurrentAccentColor(@ColorInt int currentAccentColor) {
        this.currentAccentColor = currentAccentColor;
        return this;
    }

    /**
     * Passing 0 makes getUpdatedAccentColor report the current accent color again.
     */
    public ThemeInfo setUpdatedAccentColor(@ColorInt int updatedAccentColor) {
        this.updatedAccentColor = updatedAccentColor;
        return this;
    }

    public ThemeInfo setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        if (cachedDrawable != null) {
            cachedDrawable.clear();
        }
        return this;
    }

    public int getCurrentAccentColor() {
        return currentAccentColor;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the raw updatedAccentColor (not its fallback), both paths, alpha and blur.
        // currentAccentColor, special colors and the cached drawable are ignored, so two instances
        // that differ only in special colors are equal.
        if (obj != null && obj instanceof ThemeInfo) {
            ThemeInfo another = (ThemeInfo) obj;
            return this.bgImagePath.equals(another.bgImagePath)
                    && this.skinPath.equals(another.skinPath)
                    && this.updatedAccentColor == another.updatedAccentColor
                    && this.bgAlpha == another.bgAlpha
                    && this.bgBlur == another.bgBlur;
        }
        return false;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getUpdatedAccentColor() {
        // Example: with updatedAccentColor 0 and the current color left at its default, this
        // returns that default. Any nonzero value is returned as is, so a color whose int value is
        // 0 cannot be kept as the updated accent.
        return updatedAccentColor == 0 ? getCurrentAccentColor() : updatedAccentColor;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public ThemeInfo setSkinPath(String skinPath) {
        this.skinPath = skinPath;
        return this;
    }

    public Integer getSpecialColor(String key) {
        return specialColors.get(key);
    }

    public Drawable getBgDrawable() {
        if (cachedDrawable != null) {
            if (cachedDrawable.get() != null) {
                return cachedDrawable.get();
            }
        }
        // Runs on every cache miss. A null bitmap, for example from a missing or undecodable file,
        // leads to the log branch and a null result, and nothing is cached, so the next call tries
        // again.
        Bitmap bmp = BitmapFactory.decodeFile(bgImagePath);
        if (bmp != null) {
            // blur the image, then darken it with an overlay whose alpha is bgAlpha
            Bitmap blurBitmap = ColorStateListUtils.blurBitmap(
                    SkinManager.requireInstance().getContext(), bmp, bgBlur
            );
            if (bgBlur != 0) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            // The blurred pixels are copied into a new bitmap of the same size and config so the
            // overlay is drawn on a bitmap this method creates. The blurred bitmap is recycled
            // right after the copy.
            Bitmap targetBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), blurBitmap.getConfig());
            Canvas cv = new Canvas(targetBitmap);
            cv.drawBitmap(blurBitmap, 0, 0, null);
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            cv.drawColor(BitmapUtils.withAlpha(Color.parseColor("#FF191919"), bgAlpha));
            // Uses the SkinManager context, as the blur call does, so
            // SkinManager.requireInstance() must yield an instance with a context whenever the
            // cache misses.
            BitmapDrawable bd = new BitmapDrawable(SkinManager.requireInstance().getContext().getResources(), targetBitmap);
            cachedDrawable = new WeakReference<>(bd);
            return bd;
        } else {
            SkinLogger.log("ThemeInfo.getBgDrawable failed!!! Is file:: " + bgImagePath + "exists?");
        }
        return null;
    }

    public ThemeInfo setBgBlur(int bgBlur) {
        this.bgBlur = bgBlur;
        if (cachedDrawable != null) {
            cachedDrawable.clear();
        }
        return this;
    }

    public int getBgBlur() {
        return bgBlur;
    }

    /**
     * Installs a drawable from outside; getBgDrawable returns it while it stays reachable, even
     * though it was not built from bgImagePath.
     */
    public ThemeInfo setCachedDrawable(Drawable d) {
        cachedDrawable = new WeakReference<>(d);
        return this;
    }

    /**
     * A repeated key replaces its value. A null value is written by getSpecialColors as
     * "key$null", and parseInt throws on that when it is read back.
     */
    public void putSpecialColor(String key, Integer value) {
        specialColors.put(key, value);
    }

    // each entry is encoded as "key$value"
    protected Set<String> getSpecialColors() {
        // Returns null rather than an empty set when there are no entries, and saveTheme then
        // skips the preference. Example: {"title"=-16777216} becomes {"title$-16777216"}.
        if (specialColors.size() > 0) {
            Set<String> ss = new HashSet<>();
            Set<Map.Entry<String, Integer>> entrySet = specialColors.entrySet();
            for (Map.Entry<String, Integer> ent : entrySet) {
                ss.add(ent.getKey() + "$" + ent.getValue());
            }
            return ss;
        }
        return null;
    }

    protected void setSpecialColors(Set<String> ss) {
        if (ss != null) {
            for (String e : ss) {
                // The '$' is escaped because split takes a regex. Trailing empty parts are
                // dropped, so "a$" gives one part and "a$b$c" gives three; both fail the length
                // check and are skipped.
                String[] unit = e.split("\\$");
                if (unit.length != 2) {
                    continue;
                }
                // Entries are merged into the existing map. A value part that is not an integer
                // makes parseInt throw NumberFormatException out of this method.
                specialColors.put(unit[0], Integer.parseInt(unit[1]));
            }
        }
    }
}
