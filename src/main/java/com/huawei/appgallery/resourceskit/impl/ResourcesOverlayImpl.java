/*
 * Resource access that first tries an overlay twin of each requested resource and falls back to
 * the original. For an id, the resource's name is rewritten by the explicit map in
 * ResourcesKitImpl or, failing that, by its mapping rule with the current suite. The rewritten
 * name is then looked up again in the same Resources, and a result of 0 means no twin exists.
 * Plain String text also has ${name} references expanded through Variables, which resolves names
 * through this object's getIdentifier and so sees overlays too.
 */
package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

public class ResourcesOverlayImpl implements IResourcesOverlay
{
    private final Context mAppContext;
    private final Resources mResources;
    private final Variables mVariables;

    public ResourcesOverlayImpl(Context appContext, Resources source)
    {
        mAppContext = appContext;
        mResources = source;
        mVariables = new Variables(appContext, this);
    }

    private int getColorCompatible(int id, Resources.Theme theme) throws Resources.NotFoundException
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return mResources.getColor(id, theme);
        }
        else
        {
            return mResources.getColor(id);
        }
    }

    /**
     * Resolves an id to its overlay id, or 0 when none exists. An unknown id throws
     * NotFoundException from the name lookups, so the caller's fallback never runs in that case.
     */
    private int getOverlayIdentifier(int id) throws Resources.NotFoundException
    {
        String name = mResources.getResourceName(id);
        String defType = mResources.getResourceTypeName(id);
        String defPackage = mResources.getResourcePackageName(id);

        // For the app's own package the short entry name is used, so map keys and mapping rules
        // see e.g. "title". Other packages keep the full "package:type/entry" name, which
        // getIdentifier also accepts.
        if (defType != null && defPackage != null && defPackage.equals(mAppContext.getPackageName()))
        {
            String key = mResources.getResourceEntryName(id);

            return getOverlayIdentifier(key, defType, defPackage);
        }
        else
        {
            return getOverlayIdentifier(name, defType, defPackage);
        }
    }

    /**
     * With the default rule and suite "dark", key "title" with no map entry becomes
     * "title_rro_dark"; if no such resource exists, getIdentifier yields 0.
     */
    private int getOverlayIdentifier(String key, String defType, String defPackage)
    {
        String overlay = ResourcesKitImpl.getOverlay(key);
        if (TextUtils.isEmpty(overlay))
        {
            overlay = ResourcesKitImpl.sOverlayMapping.overlay(ResourcesKitImpl.sSuite, key);
        }

        // An empty result from a custom mapping leaves the key unchanged, so the lookup then finds
        // the original resource itself.
        if (!TextUtils.isEmpty(overlay))
        {
            key = overlay;
        }
        return mResources.getIdentifier(key, defType, defPackage);
    }

    @Override
    public int getColor(int id) throws Resources.NotFoundException
    {
        int overlay = getOverlayIdentifier(id);
        if (overlay != 0)
        {
            return mResources.getColor(overlay);
        }
        else
        {
            return mResources.getColor(id);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getColor(int id, Resources.Theme theme) throws Resources.NotFoundException
    {
        int overlay = getOverlayIdentifier(id);
        if (overlay != 0)
        {
            return getColorCompatible(overlay, theme);
        }
        else
        {
            return getColorCompatible(id, theme);
        }
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException
    {
        int overlay = getOverlayIdentifier(id);
        if (overlay != 0)
        {
            return mResources.getDrawable(overlay);
        }
        else
        {
            return mResources.getDrawable(id);
        }
    }

    @Override
    public Drawable getDrawable(int id, Resources.Theme theme) throws Resources.NotFoundException
    {
        int overlay = getOverlayIdentifier(id);
        if (overlay != 0)
        {
            return mResources.getDrawable(overlay, theme);
        }
        else
        {
            return mResources.getDrawable(id, theme);
        }
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage)
    {
        // A nonzero overlay result is returned as is; on 0 the original name is looked up, which
        // is how names without a twin still resolve.
        int overlay = getOverlayIdentifier(name, defType, defPackage);
        if (overlay != 0)
        {
            return overlay;
        }
        else
        {
            return mResources.getIdentifier(name, defType, defPackage);
        }
    }

    @Override
    public Resources getResources()
    {
        return mResources;
    }

    @Override
    public String getString(int id) throws Resources.NotFoundException
    {
        return getText(id).toString();
    }

    @Override
    public String getString(int id, Object... params) throws Resources.NotFoundException
    {
        String format = getText(id).toString();
        // Android N and later use the first locale of the configuration's list; older versions use
        // the single locale field.
        return String.format(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? mResources.getConfiguration().getLocales().get(0) : mResources.getConfiguration().locale, format, params);
    }

    @Override
    public CharSequence getText(int id) throws Resources.NotFoundException
    {
        CharSequence text;
        int overlay = getOverlayIdentifier(id);
        if (overlay != 0)
        {
            text = mResources.getText(overlay);
        }
        else
        {
            text = mResources.getText(id);
        }

        // Only plain String text is expanded; styled CharSequence values are returned untouched so
        // their spans survive.
        if (text instanceof String)
        {
            return mVariables.replaceVariables((String) text);
        }
        else
        {
            return text;
        }
    }

    @Override
    public CharSequence getText(int id, CharSequence def)
    {
        try
        {
            return getText(id);
        }
        catch (Resources.NotFoundException e)
        {
            // A missing resource yields def instead of an exception.
            return def;
        }
    }
}
