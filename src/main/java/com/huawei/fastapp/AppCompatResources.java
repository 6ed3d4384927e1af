package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Loads color state lists with a per-context cache on API levels below 23. Drawables are
 * delegated.
 */
@SuppressLint("RestrictedAPI")
public final class AppCompatResources {

    private static final String TAG = "AppCompatResources";

    /**
     * Each thread gets one TypedValue, which isColorType reuses instead of allocating on every
     * lookup.
     */
    private static final ThreadLocal<TypedValue> tlsValue = new ThreadLocal<>();

    /**
     * Weak keys let a Context and its cached entries be collected once nothing else refers to that
     * context.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateEntry>> colorStateListCache = new WeakHashMap<>(0);

    /**
     * WeakHashMap is not synchronized, so every cache access goes through this lock.
     */
    private static final Object CACHE_LOCK = new Object();

    private AppCompatResources() {
    }

    /**
     * Caches a ColorStateList together with the current configuration of the context.
     *
     * @param context         An Android context.
     * @param id              The id of the ColorStateList in the resources.
     * @param colorStateList  ColorStateList.
     */
    private static void addColorStateListToCache(@NonNull final Context context, @ColorRes final int id,
                                                 @NonNull final ColorStateList colorStateList) {
        synchronized (CACHE_LOCK) {
            SparseArray<ColorStateEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // The configuration is stored with the entry so a later lookup can detect that the
            // configuration has changed.
            entries.append(id, new ColorStateEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    /**
     * Returns the cached ColorStateList if its configuration still matches; a stale entry is removed.
     *
     * @param context                  An Android context.
     * @param id              The id of the ColorStateList in the resources.
     * @return ColorStateList Not null if one colorStateList has been cached.
     */
    @Nullable
    private static ColorStateList getCachedColorStateList(@NonNull final Context context,
                                                          @ColorRes final int id) {
        synchronized (CACHE_LOCK) {
            final SparseArray<ColorStateEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                final ColorStateEntry entry = entries.get(id);
                if (entry != null) {
                    // After a configuration change the entry is removed, so the caller reloads the
                    // list from XML.
                    if (entry.config.equals(context.getResources().getConfiguration())) {
                        return entry.color;
                    } else {
                        entries.remove(id);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Method to get Compatible color state list.
     *
     * @param context                  An Android context.
     * @param id              The resource ID of the color state list
     * @return ColorStateList
     */
    public static ColorStateList getColorStateList(@NonNull final Context context, @ColorRes final int id) {
        // From API 23 the framework resolves the list directly and the cache is bypassed.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(id);
        }

        final ColorStateList cachedColorStateList = getCachedColorStateList(context, id);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }

        // The lookup order is cache, then XML inflation, then ContextCompat for plain colors or
        // failed inflation.
        final ColorStateList colorStateListFromXml = loadColorStateListFromXml(context, id);
        if (colorStateListFromXml != null) {
            addColorStateListToCache(context, id, colorStateListFromXml);
            return colorStateListFromXml;
        }

        return ContextCompat.getColorStateList(context, id);
    }

    /**
     * Method to get Compatible drawable.
     *
     * @param context              An Android context.
     * @param id                   The resource ID of the Drawable.
     * @return Drawable
     */
    @Nullable
    public static Drawable getDrawable(@NonNull final Context context, @DrawableRes final int id) {
        return androidx.appcompat.widget.AppCompatDrawableManager.get().getDrawable(context, id);
    }

    /**
     * Returns the TypedValue of the current thread.
     *
     * @return TypedValue
     */
    @NonNull
    private static TypedValue getTypedValue() {
        TypedValue typedValue = tlsValue.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            tlsValue.set(typedValue);
        }
        return typedValue;
    }

    /**
     * Inflates a ColorStateList from its Xml resource; null for plain colors or on failure.
     *
     * @param context              An Android context.
     * @param id                   The resource ID of the color state list.
     * @return ColorStateList
     */
    @Nullable
    private static ColorStateList loadColorStateListFromXml(final Context context, final int id) {
        // A plain color value cannot be inflated as XML, so it is left to ContextCompat.
        if (isColorType(context, id)) {
            return null;
        }
        final Resources resources = context.getResources();
        final XmlResourceParser parser = resources.getXml(id);
        try {
            // Any exception during inflation is logged and turns into null.
            return ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
        } catch (final Exception e) {
            Log.e(TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
        }
        return null;
    }

    /**
     * Checks whether the resource is a plain color int value.
     *
     * @param context              An Android context.
     * @param id                   The resource ID to check.
     * @return boolean
     */
    private static boolean isColorType(@NonNull final Context context, @ColorRes final int id) {
        final Resources resources = context.getResources();
        final TypedValue value = getTypedValue();
        // With resolveRefs true, references are followed to the final value before its type is
        // checked.
        resources.getValue(id, value, true);
        // Types 28 to 31 are TypedValue's color int range, TYPE_FIRST_COLOR_INT to
        // TYPE_LAST_COLOR_INT.
        return !(value.type < 28 || value.type > 31);
    }

    private static class ColorStateEntry {

        final ColorStateList color;
        final Configuration config;

        ColorStateEntry(@NonNull final ColorStateList color, @NonNull final Configuration config) {
            this.color = color;
            this.config = config;
        }

    }
}
