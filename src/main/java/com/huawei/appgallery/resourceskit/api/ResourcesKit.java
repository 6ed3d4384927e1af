package com.huawei.appgallery.resourceskit.api;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.appgallery.resourceskit.impl.ResourcesKitImpl;

/**
 * Static entry point that delegates to ResourcesKitImpl, so overlay state is shared process-wide.
 */
public final class ResourcesKit
{
    /**
     * Maps a resource name to the name of its overlay resource.
     *
     * @param key the resources name
     * @param overlay the overlay resources name
     */
    public static void addOverlay(String key, String overlay)
    {
        ResourcesKitImpl.addOverlay(key, overlay);
    }

    /**
     * Create an instance of {@link IResourcesOverlay}.
     *
     * @param context The application context.
     * @param source The resources object.
     *
     * @throws NullPointerException Throw exception if one of the parameters is {@code null}.
     * @return The instance of created {@link IResourcesOverlay}.
     */
    public static IResourcesOverlay newResourcesOverlay(Context context, Resources source)
    {
        return ResourcesKitImpl.newResourcesOverlay(context, source);
    }

    /**
     * Enable overlay.
     *
     * @param suite the suite for overlay.
     */
    public static void setEnabled(String suite)
    {
        // Call this before newResourcesOverlay; the suite at creation time decides whether
        // overlays are applied at all.
        ResourcesKitImpl.setEnabled(suite);
    }

    /**
     * The {@link IOverlayMapping} will get called when overlay the resource.
     *
     * @param overlayMapping {@link IOverlayMapping}
     */
    public static void setOverlayMapping(IOverlayMapping overlayMapping)
    {
        // A null mapping is ignored and the previous one stays in effect.
        ResourcesKitImpl.setOverlayMapping(overlayMapping);
    }
}
