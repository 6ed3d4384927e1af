package com.huawei.fastapp.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Context that serves resources from a layer, falling back to the base context's resources.
 */
public class LayerContext extends ContextWrapper {
    private final Resources layerResources;
    private final Resources appResources;

    /**
     * layerContext, layerResources is res resource contains android resource
     *
     * @param base Base application content
     * @param layerResources an android resource layer
     */
    public LayerContext(Context base, Resources layerResources) {
        super(base);
        FastLogUtils.i("LayerContext", "LayerContext create");
        // Captured at construction and used whenever no layer is given.
        this.appResources = base.getResources();
        this.layerResources = layerResources;
    }

    @Override
    public AssetManager getAssets() {
        FastLogUtils.i("LayerContext", "LayerContext getAssets");
        // Goes through getResources so assets come from the layer when one is set.
        return getResources().getAssets();
    }

    @Override
    public final Resources getResources() {
        FastLogUtils.i("LayerContext", "LayerContext getResources: " + (layerResources == null));
        return layerResources == null ? appResources : layerResources;
    }
}
