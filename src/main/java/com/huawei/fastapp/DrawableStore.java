/*
 * Holds an image view's display settings and drawables. These are a drawable cache keyed by source
 * string, the current drawable with its key, and per-edge colors, widths, corners and resize
 * ranges, plus clipping, recycling, placeholder and scale settings. Setters and put methods store
 * values that the getters return as they are. The map getters hand out the live maps, so callers
 * share them and can change them. The cache starts with a color placeholder under the null key,
 * and release recycles the bitmaps held in the cache.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class DrawableStore implements Releasable {
    /**
     * Drawables cached by source key; the null key holds the placeholder.
     */
    private final Map<String, Drawable> drawableCache = new HashMap<>();
    /**
     * The current drawable paired with its source key.
     */
    private NullablePair<String, Drawable> defaultDrawable;
    /**
     * Per-edge colors filled by putColor; a later put for the same edge replaces the earlier one,
     * as in the other maps.
     */
    private final Map<Edge, Integer> colorMap;
    private final Map<Edge, EnabledValue> edgeMap;
    private final Map<Edge, EnabledValue> cornerMap;
    private final Map<ResizeHandle, EnabledValue> rangeMap;

    private boolean clipEnabled;
    private boolean autoRecycle;
    private boolean showPlaceholder;
    private ScaleType scaleMode;
    private ScaleType fillMode;
    private EnabledValue startRadius;
    private EnabledValue endRadius;


    private String sourceName;
    private String tag;

    /**
     * Seeds the null key with the placeholder and makes it the current drawable, so
     * getDrawable(null) returns that placeholder pair until setDefaultDrawable changes the current
     * key. Recycling starts on, clipping and placeholder display start off, and both scale modes
     * start as COVER.
     */
    public DrawableStore() {
        // View使用的默认的占位图设置
        drawableCache.put(null, new ColorDrawable(0xFFEEEEEE));
        defaultDrawable = new NullablePair<>(null, drawableCache.get(null));
        colorMap = new HashMap<>();
        edgeMap = new HashMap<>();
        cornerMap = new HashMap<>();
        rangeMap = new HashMap<>();

        clipEnabled = false;
        autoRecycle = true;
        showPlaceholder = false;

        scaleMode = ScaleType.COVER;
        fillMode = ScaleType.COVER;

        startRadius = new EnabledValue(0f, false);
        endRadius = new EnabledValue(0f, false);
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;

    }

    public void putColor(@NonNull Edge side, int color) {
        colorMap.put(side, color);
    }


    public void putEdge(@NonNull Edge side, @NonNull EnabledValue edge) {
        edgeMap.put(side, edge);
    }

    public ScaleType getFillMode() {
        return fillMode;
    }


    public EnabledValue getStartRadius() {
        return startRadius;
    }

    public EnabledValue getEndRadius() {
        return endRadius;
    }

    public Map<ResizeHandle, EnabledValue> getRangeMap() {
        return rangeMap;
    }

    public String getTag() {
        return tag;
    }

    public ScaleType getScaleMode() {
        return scaleMode;
    }

    public Map<Edge, EnabledValue> getCornerMap() {
        return cornerMap;
    }

    public NullablePair<String, Drawable> getDefaultDrawable() {
        return defaultDrawable;
    }

    /**
     * TextUtils.equals treats two nulls as equal. A key matching the current drawable's key
     * returns that same pair. Any other key gets a new pair whose drawable is null when the key is
     * not cached.
     */
    public NullablePair<String, Drawable> getDrawable(String key) {
        if (TextUtils.equals(key, defaultDrawable.first)) {
            return defaultDrawable;
        } else {
            return new NullablePair<>(key, drawableCache.get(key));
        }
    }

    public String getSourceName() {
        return sourceName;
    }

    public Map<Edge, Integer> getColorMap() {
        return colorMap;
    }

    public Map<Edge, EnabledValue> getEdgeMap() {
        return edgeMap;
    }

    public boolean isAutoRecycle() {
        return autoRecycle;
    }

    public boolean isShowPlaceholder() {
        return showPlaceholder;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    /**
     * Recycles the bitmap of every cached BitmapDrawable, skipping null or already recycled
     * bitmaps, so a second call recycles nothing more. Entries stay in the map, and other drawable
     * types are left alone.
     */
    public void recycleBitmaps() {
        for (Map.Entry<String, Drawable> entry : drawableCache.entrySet()) {
            Drawable value = entry.getValue();
            if (value instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) value).getBitmap();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        }
    }

    public void setFillMode(ScaleType fillMode) {
        this.fillMode = fillMode;
    }

    public void setAutoRecycle(boolean autoRecycle) {
        this.autoRecycle = autoRecycle;
    }

    @Override
    public void release() {
        // Recycles whatever the autoRecycle flag says, since this class only stores that flag.
        recycleBitmaps();
    }

    public void setStartRadius(@NonNull EnabledValue startRadius) {
        this.startRadius = startRadius;
    }

    public void setEndRadius(@NonNull EnabledValue endRadius) {
        this.endRadius = endRadius;
    }

    public void putRange(@NonNull ResizeHandle handle, @NonNull EnabledValue range) {
        rangeMap.put(handle, range);
    }

    public void putCorner(@NonNull Edge side, @NonNull EnabledValue corner) {
        cornerMap.put(side, corner);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setScaleMode(ScaleType scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }

    /**
     * Also caches the drawable under its key, replacing any earlier entry for that key. The
     * previous current drawable stays cached under its own key.
     */
    public void setDefaultDrawable(@NonNull NullablePair<String, Drawable> drawable) {
        this.defaultDrawable = drawable;
        drawableCache.put(drawable.first, drawable.second);
    }
}
