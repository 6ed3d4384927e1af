/*
 * Applies one skin attribute to a view, then to each child attribute in turn. When SkinManager
 * reports a loaded skin, the resource id is looked up by name and type in the skin package, using
 * the skin's own context and resources. Otherwise the precomputed attrValueRefId and the view
 * context's resources are used. One ResourceApplier, built on first use, is reused for every later
 * call.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CompositeViewHandler extends SkinAttr {

    /**
     * Created on the first applyTheme call from that call's view and attrName, then kept for all
     * later calls.
     */
    private ResourceApplier applier;

    private List<SkinAttr> children = new ArrayList<>();

    private void applyTheme(Context ctx, View view) {
        String packageName;
        Resources resources;
        int id;

        SkinManager skinManager = SkinManager.obtainInstance(ctx);
        Context skinCtx = ctx;

        if (skinManager.hasSkinLoaded()) {
            skinCtx = skinManager.getCurrentSkin().getContext();
            resources = skinCtx.getResources();
            packageName = skinManager.getCurrentSkin().getPackageName();
            id = resources.getIdentifier(attrValueRefName, attrValueTypeName, packageName);
        } else {
            id = attrValueRefId;
            resources = ctx.getResources();
        }

        if (applier == null) {
            applier = new ResourceApplier(view, attrName);
        }

        applier.applyResources(skinCtx, view, resources, id, children);
    }

    @Override
    public void apply(View view, boolean isApplyResource) {
        Context context = view.getContext();
        applyTheme(context, view);

        if (!CollectionUtils.isListEmpty(children)) {
            for (SkinAttr child : children) {
                child.apply(view, isApplyResource);
            }
        }
    }
}
