package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Theme configuration information
 */
public class ThemeConfig {
    private String name;

    private String imagePath;

    /**
     * Valid blur radius is 0 to 25. The source bitmap is recycled after blurring only when the
     * radius is nonzero.
     */
    @IntRange(from = 0, to = 25)
    private int blurRadius;

    /**
     * Weak cache of the built drawable. setImagePath, setBlurRadius and setAlpha clear it so that
     * the next getDrawable rebuilds. Name and color changes do not.
     */
    private WeakReference<Drawable> drawableRef;

    @IntRange(from = 0, to = 255)
    private int alpha;

    /**
     * 0 means unset: getColor then returns defaultColor, so a fully transparent black color cannot
     * be stored.
     */
    @ColorInt private int color = 0;

    @ColorInt private int defaultColor = Color.parseColor("#FFD69D66");

    /**
     * Free-form integer attributes, persisted through getAttributeSet and loadAttributes as
     * "key$value" strings.
     */
    private final Map<String, Integer> attributes = new HashMap<>();

    public ThemeConfig(
            @ColorInt int color,
            @NonNull String name,
            @NonNull String imagePath,
            int alpha,
            int blurRadius) {
        this.color = color;
        this.name = name;
        this.imagePath = imagePath;
        this.alpha = alpha;
        this.blurRadius = blurRadius;
    }

    /**
     * Sets the image path
     *
     * @param imagePath Specify the path
     * @return Returns the current {@link ThemeConfig} object
     */
    public ThemeConfig setImagePath(String imagePath) {
        this.imagePath = imagePath;
        if (drawableRef != null) {
            drawableRef.clear();
        }
        return this;
    }

    /**
     * Sets the image blur radius
     *
     * @param blurRadius Specify the blur radius
     * @return Returns the current {@link ThemeConfig} object
     */
    public ThemeConfig setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        if (drawableRef != null) {
            drawableRef.clear();
        }
        return this;
    }

    /**
     * Gets the name of the theme configuration information
     *
     * @return Return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the theme configuration information
     *
     * @param name Specify the name
     * @return Returns the current {@link ThemeConfig} object
     */
    public ThemeConfig setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Gets the path to the image
     *
     * @return Return the path
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * Gets the theme attribute image
     *
     * @return Return the drawable
     */
    public Drawable getDrawable() {
        // Returns the cached drawable while it is still reachable. Otherwise it decodes imagePath,
        // blurs it, copies the result into a new bitmap and tints it, then caches the result
        // weakly. Returns null when the file cannot be decoded. It rebuilds each time the GC
        // clears the cache.
        Drawable drawable;

        if (drawableRef != null && drawableRef.get() != null) {
            drawable = drawableRef.get();
        } else {
            Bitmap src = BitmapFactory.decodeFile(imagePath);
            if (src != null) {
                Bitmap temp = ColorStateListUtils.blurBitmap(
                        SkinManager.requireInstance().getContext(), src, blurRadius);

                // Bitmap processed by the blur method will be handle
                if (blurRadius != 0 && !src.isRecycled()) {
                    src.recycle();
                }

                // The copy is a new bitmap that the Canvas draws into. After drawing, the blurred
                // bitmap is recycled.
                src = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), temp.getConfig());

                Canvas canvas = new Canvas(src);

                canvas.drawBitmap(temp, 0, 0, null);
                // Bitmap processed by the canvas method will be handle
                if (!temp.isRecycled()) {
                    temp.recycle();
                }
                // alpha (0 to 255) sets how strongly the fixed dark overlay covers the image.
                canvas.drawColor(ColorStateListUtils.withAlpha(Color.parseColor("#FF191919"), alpha));

                drawable =
                        new BitmapDrawable(
                                SkinManager.requireInstance().getContext().getResources(), src);
                drawableRef = new WeakReference<>(drawable);
            } else {
                SkinLogger.info(
                        "ThemeInfo.getBgDrawable failed!!! Is file:: " + imagePath + "exists?");
                return null;
            }
        }
        return drawable;
    }

    public void setAttribute(String key, Integer value) {
        attributes.put(key, value);
    }

    public Integer getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Returns null rather than an empty set when there are no attributes. Example: textSize=14
     * gives "textSize$14".
     */
    protected Set<String> getAttributeSet() {
        if (attributes.size() > 0) {
            Set<String> attrs = new HashSet<>();
            for (Map.Entry<String, Integer> entry : attributes.entrySet()) {
                attrs.add(entry.getKey() + "$" + entry.getValue());
            }
            return attrs;
        }
        return null;
    }

    /**
     * Null input is ignored. Items that do not split into exactly two parts are skipped, e.g. "a$"
     * or "a$b$1". A non-numeric value throws NumberFormatException. Example: "a$5" stores a=5.
     */
    protected void loadAttributes(Set<String> attrs) {
        if (attrs != null) {
            for (String item : attrs) {
                String[] kv = item.split("\\$");
                if (kv.length != 2) {
                    continue;
                }
                attributes.put(kv[0], Integer.parseInt(kv[1]));
            }
        }
    }

    /**
     * Gets the default color of the theme configuration information
     *
     * @return Return the default color
     */
    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Sets the default color of the theme configuration information
     *
     * @param defaultColor Specify the default color
     * @return Returns the current {@link ThemeConfig} object
     */
    public ThemeConfig setDefaultColor(@ColorInt int defaultColor) {
        this.defaultColor = defaultColor;
        return this;
    }

    /**
     * Gets the image hybrid concentration information
     *
     * @return Return the alpha value
     */
    public int getAlpha() {
        return this.alpha;
    }

    /**
     * Set {@code ThemeConfig} alpha
     * Argument alpha must be in [0,255].
     *
     * @param alpha Specify the alpha
     * @return Returns the current {@link ThemeConfig} object
     */
    public ThemeConfig setAlpha(int alpha) {
        this.alpha = alpha;
        if (drawableRef != null) {
            drawableRef.clear();
        }
        return this;
    }

    /**
     * Set {@code ThemeConfig} drawable
     *
     * @param drawable Specify the drawable
     * @return Returns the current {@link ThemeConfig} object
     */
    public ThemeConfig setDrawable(Drawable drawable) {
        this.drawableRef = new WeakReference<>(drawable);
        return this;
    }

    /**
     * Gets the color value in the theme configuration information
     *
     * @return Return the color value
     */
    public int getColor() {
        return color == 0 ? getDefaultColor() : color;
    }

    /**
     * Set {@code ThemeConfig}'s color.
     *
     * @param color Specify the color
     * @return Returns the current {@link ThemeConfig} object
     */
    public ThemeConfig setColor(@ColorInt int color) {
        this.color = color;
        return this;
    }

    /**
     * Gets the image blur radius
     *
     * @return Return the blur radius
     */
    public int getBlurRadius() {
        return blurRadius;
    }

    /**
     * Compares imagePath, name, color, alpha and blurRadius only. defaultColor, the drawable and
     * the attributes are ignored. imagePath and name must be non-null on this side.
     */
    @Override
    public boolean equals(Object o) {
        if (null != o && o instanceof ThemeConfig) {
            ThemeConfig config = (ThemeConfig) o;
            return this.imagePath.equals(config.imagePath)
                    && this.name.equals(config.name)
                    && color == config.color
                    && alpha == config.alpha
                    && blurRadius == config.blurRadius;
        }
        return false;
    }
}
