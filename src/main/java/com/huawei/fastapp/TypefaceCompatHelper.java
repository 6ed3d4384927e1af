package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * Helper class for creating new Typeface instances.
 *
 */
@SuppressLint("NewApi")
public class TypefaceCompatHelper {
    private TypefaceCompatHelper() { }

    private static final TypefaceCreator IMPL;
    private static final SizedLruCache<String, Typeface> typefaceCache = new SizedLruCache<>(16);

    static {
        // Checked from the newest API level down, so each device gets the most specific creator
        // its level allows. IMPL is fixed once, when the class loads.
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new TypefaceApi29Creator();
        } else if (Build.VERSION.SDK_INT >= 28) {
            IMPL = new TypefaceApi28Creator();
        } else if (Build.VERSION.SDK_INT >= 26) {
            IMPL = new TypefaceCreatorBase();
        } else if ((Build.VERSION.SDK_INT >= 24) && TypefaceApi24Creator.isUsable()) {
            IMPL = new TypefaceApi24Creator();
        } else if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new TypefaceApi21Creator();
        } else {
            IMPL = new TypefaceCreator();
        }
    }

    /**
     * Create a typeface object given a font request.
     * @param context A {@link Context} instance
     * @param family A {@link Typeface} object to be used as a reference
     * @param weight The desired weight
     * @return The requested typeface.
     */
    @NonNull
    public static Typeface create(@NonNull Context context, @Nullable Typeface family,
            int weight) {
        // Checked at runtime even though the parameter is annotated @NonNull, so a null from a
        // caller that ignores the annotation fails here with a clear message.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // Below API 21, this first tries to rebuild the typeface from the family's font files. If
        // that yields null, it falls through to the platform Typeface.create.
        if (Build.VERSION.SDK_INT < 21) {
            final Typeface typeface = createFromSystemFallback(context, family, weight);
            if (typeface != null) {
                return typeface;
            }
        }

        return Typeface.create(family, weight);
    }

    /**
     * Creates a Typeface from a given set of {@link FontsContractCompat.FontInfo}.
     *
     * @param context a {@link Context} object
     * @param signal a {@link CancellationSignal} used to cancel this function
     * @param fonts an array of {@link FontsContractCompat.FontInfo}
     * @param style the desired style for the typeface. See {@link Typeface} to learn more about it.
     * @return a newly created Typeface
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Nullable
    public static Typeface createFromFontInfo(@NonNull Context context,
            @Nullable CancellationSignal signal, @NonNull FontsContractCompat.FontInfo[] fonts,
            int style) {
        // All version-specific work is delegated to the creator picked in the static block.
        return IMPL.createFromFontInfo(context, signal, fonts, style);
    }

    /**
     * Create a Typeface for a given font family.
     *
     * @param context a {@link Context} object
     * @param familyEntry a typeface family instance
     * @param resources Resource instance
     * @param id the id The resourceId of the desired font
     * @param style the desired style for the typeface. See {@link Typeface} to learn more about it
     * @param fontCallback developers can supply a
     *                     {@link androidx.core.content.res.ResourcesCompat.FontCallback} instance
     *                     to get notified of retrieval events
     * @param handler a {@link Handler} for dispatching the callback events. Can be null, if null
     *                the calling thread's handler is used
     * @param isBlockingFetch indicates whether this is a blocking fetch or not
     * @return a Typeface for the given family
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Nullable
    public static Typeface createFromResourcesFamily(@NonNull Context context,
            @NonNull FontResourcesParserCompat.FamilyResourceEntry familyEntry, @NonNull Resources resources,
            int id, int style, @Nullable androidx.core.content.res.ResourcesCompat.FontCallback fontCallback,
            @Nullable Handler handler, boolean isBlockingFetch) {
        Typeface typeface;
        if (familyEntry instanceof FontResourcesParserCompat.ProviderResourceEntry) {
            FontResourcesParserCompat.ProviderResourceEntry providerEntry =
                    (FontResourcesParserCompat.ProviderResourceEntry) familyEntry;
            // In blocking mode, the fetch blocks only when the provider's fetch strategy is 0.
            // Otherwise it blocks only when no callback was supplied, so that without a callback
            // the result is still returned directly.
            final boolean isBlockingFetchRequested = isBlockingFetch
                    ? providerEntry.getFetchStrategy() == 0
                    : fontCallback == null;
            // The provider's timeout applies only in blocking mode; otherwise -1 is passed.
            final int timeout = isBlockingFetch
                    ? providerEntry.getTimeout()
                    : -1;
            typeface = FontsContractCompat.getFontSync(
                    context,
                    providerEntry.getRequest(), fontCallback, handler, isBlockingFetchRequested, timeout,
                    style);
        } else {
            // Any entry that is not a provider entry is cast to a font-files entry. Another
            // subtype would throw ClassCastException here.
            typeface = IMPL.createFromFontFamilyFilesResourceEntry(
                    context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry) familyEntry, resources, style);
            // Callers are notified asynchronously on the given handler. Failure is reported with
            // code -3.
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    fontCallback.callbackFailAsync(-3, handler);
                }
            }
        }
        // Only successful results are cached, so a failed load is retried on the next request
        // instead of returning a cached null.
        if (typeface != null) {
            typefaceCache.put(createResourceKey(resources, id, style), typeface);
        }
        return typeface;
    }

    /**
     * Creates a Typeface from a font resource and caches it.
     *
     * @param context The application context
     * @param resources The resources that should be loaded
     * @param id The resource identifier to load
     * @param path The path of the font file
     * @param style The desired font style
     * @return A newly created {@link Typeface} object.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Nullable
    public static Typeface createFromResources(@NonNull Context context,
            @NonNull Resources resources,
            int id, String path, int style) {
        // The result is cached under the same key getCached builds, so later lookups with the same
        // resources, id and style hit the cache.
        final Typeface typeface = IMPL.createFromResourcesFontFile(context, resources, id, path, style);
        if (typeface != null) {
            String key = createResourceKey(resources, id, style);
            typefaceCache.put(key, typeface);
        }
        return typeface;
    }

    /**
     * Builds the cache key as package-id-style. For example, package "app", id 42, style 1 gives
     * "app-42-1", so the same id in different packages or styles gets separate entries.
     */
    private static String createResourceKey(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    /**
     * Retrieves a typeface stored inside the cache.
     *
     * @param resources The resources object
     * @param id The resource id
     * @param style The desired style
     * @return A typeface associated with the given resource. Null if it was not stored or
     * the typeface has not been properly load.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Nullable
    public static Typeface getCached(@NonNull Resources resources, int id, int style) {
        // Returns null when nothing is stored under this key, including after every failed load.
        return typefaceCache.get(createResourceKey(resources, id, style));
    }

    @Nullable
    private static Typeface createFromSystemFallback(
            Context context, Typeface family, int weight) {
        // Returns null when the creator has no font-files entry for this family, which sends
        // create() to the platform fallback.
        final FontResourcesParserCompat.FontFamilyFilesResourceEntry entry = IMPL.getFontFamily(family);
        if (entry == null) {
            return null;
        }
        return IMPL.createFromFontFamilyFilesResourceEntry(context, entry, context.getResources(), weight);
    }
}
