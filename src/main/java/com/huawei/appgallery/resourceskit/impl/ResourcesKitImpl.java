/*
 * Process-wide static overlay settings, plus the factory that picks an IResourcesOverlay.
 * setEnabled stores the suite, addOverlay fills an explicit name map, and setOverlayMapping swaps
 * the naming rule used for names with no map entry. newResourcesOverlay reads the suite at the
 * moment it is called, so setEnabled must run first for the returned object to apply overlays.
 */
package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.appgallery.resourceskit.api.IOverlayMapping;
import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

import java.util.HashMap;
import java.util.Map;

public final class ResourcesKitImpl
{
    /**
     * Empty or null means overlays are off, and newResourcesOverlay then returns a plain wrapper.
     */
    static String sSuite = "";
    static IOverlayMapping sOverlayMapping = new OverlayMappingDefault();

    private static Map<String, String> sOverlays = new HashMap<>();

    public static void addOverlay(String key, String overlay)
    {
        if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(overlay)))
        {
            sOverlays.put(key, overlay);
        }
    }

    static String getOverlay(String key)
    {
        // Gives "" for an empty key and null for an unmapped one; callers check with isEmpty, so
        // both mean no entry.
        return TextUtils.isEmpty(key) ? "" : sOverlays.get(key);
    }

    public static IResourcesOverlay newResourcesOverlay(Context context, Resources source)
    {
        if (context == null || source == null)
        {
            throw new NullPointerException("context or resources must not be null.");
        }
        else if (TextUtils.isEmpty(sSuite))
        {
            return new ResourcesWrapper(context.getApplicationContext(), source);
        }
        return new ResourcesOverlayImpl(context.getApplicationContext(), source);
    }

    public static void setEnabled(String suite)
    {
        ResourcesKitImpl.sSuite = suite;
    }

    public static void setOverlayMapping(IOverlayMapping overlayMapping)
    {
        if (overlayMapping != null)
        {
            ResourcesKitImpl.sOverlayMapping = overlayMapping;
        }
    }
}
