/*
 * Pass-through resource access used when no suite is enabled: every lookup goes straight to the
 * wrapped Resources with no overlay renaming. The only difference from plain Resources is in
 * getText and the getString methods built on it. There, ${name} references in plain String values
 * are expanded through Variables, which resolves names via this wrapper's getIdentifier.
 */
package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

public class ResourcesWrapper implements IResourcesOverlay
{
    private final Resources mResources;
    private final Variables mVariables;

    public ResourcesWrapper(Context context, Resources source)
    {
        mResources = source;
        // Variables calls back into this object, so expanded names resolve without overlays,
        // matching the rest of the wrapper.
        mVariables = new Variables(context, this);
    }

    @Override
    public int getColor(int id) throws Resources.NotFoundException
    {
        return mResources.getColor(id);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getColor(int id, Resources.Theme theme) throws Resources.NotFoundException
    {
        return mResources.getColor(id, theme);
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException
    {
        return mResources.getDrawable(id);
    }

    @Override
    public Drawable getDrawable(int id, Resources.Theme theme) throws Resources.NotFoundException
    {
        return mResources.getDrawable(id, theme);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage)
    {
        return mResources.getIdentifier(name, defType, defPackage);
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
        // The format locale comes from the first configured locale on Android N and later, and
        // from the older single locale field before that.
        return String.format(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? mResources.getConfiguration().getLocales().get(0) : mResources.getConfiguration().locale, format, params);
    }

    @Override
    public CharSequence getText(int id) throws Resources.NotFoundException
    {
        CharSequence text = mResources.getText(id);
        // Styled text is returned unexpanded so its spans are kept.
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
            // A missing resource gives def rather than an exception.
            return def;
        }
    }
}
