/*
 * Resource lookups modelled on parts of Android Resources: color, drawable, string, text and
 * identifier lookups, plus access to the underlying Resources. One shown implementation redirects
 * ids to overlay resources and the other passes straight through. Both expand ${name} references
 * in plain String text.
 */
package com.huawei.appgallery.resourceskit.api;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.RequiresApi;

public interface IResourcesOverlay
{
    int getColor(int id) throws Resources.NotFoundException;

    @RequiresApi(api = Build.VERSION_CODES.M)
    int getColor(int id, Resources.Theme theme) throws Resources.NotFoundException;

    Drawable getDrawable(int id) throws Resources.NotFoundException;

    Drawable getDrawable(int id, Resources.Theme theme) throws Resources.NotFoundException;

    int getIdentifier(String key, String defType, String defPackage);

    Resources getResources();

    String getString(int id) throws Resources.NotFoundException;

    String getString(int id, Object... params) throws Resources.NotFoundException;

    @Deprecated
    CharSequence getText(int id) throws Resources.NotFoundException;

    @Deprecated
    CharSequence getText(int id, CharSequence def);
}
