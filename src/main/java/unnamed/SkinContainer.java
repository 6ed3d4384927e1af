/*
 * Skins a view from a single referenced resource whose result is spread over child skinners. apply
 * first resolves the resource, from the active skin package when one is applied or from the app
 * otherwise, and passes it with childSkinners to SkinAttrResolver.resolve. It then applies each
 * entry of childSkinners to the same view with the same force flag. The resolver is built on the
 * first apply and reused afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.manager.SkinManager;
import com.huawei.skinner.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinContainer extends SkinAttr {
    /**
     * Never null; resolve receives it before the loop in apply, which uses whatever entries it
     * then holds.
     */
    private List<SkinAttr> childSkinners = new ArrayList<>();
    private SkinAttrResolver viewDelegate;

    @Override
    public void apply(View view, boolean force) {
        applyResources(view.getContext(), view);
        if (!CollectionUtils.isEmpty(this.childSkinners)) {
            for (SkinAttr childSkinner : this.childSkinners) {
                childSkinner.apply(view, force);
            }
        }
    }

    // Resolves the resource from the active skin package if one is applied, else from the app
    private void applyResources(Context context, View view) {
        Context skinContext;
        Resources resources;
        int identifier;
        SkinManager skinManager = SkinManager.getInstance(context);
        if (skinManager.isSkinApplied()) {
            skinContext = skinManager.getSkinPackage().getContext();
            Resources skinResources = skinContext.getResources();
            // A skin package has its own resource ids, so the resource is looked up by name and
            // type; getIdentifier returns 0 when nothing matches.
            identifier = skinResources.getIdentifier(this.resName, this.resType, skinManager.getSkinPackage().getPackageName());
            resources = skinResources;
        } else {
            // Without a skin, the app's own id stored in defaultResId is used as is.
            identifier = this.defaultResId;
            skinContext = context;
            resources = context.getResources();
        }
        // Built once, from the first view and attrs; later calls reuse this resolver.
        if (this.viewDelegate == null) {
            this.viewDelegate = new SkinAttrResolver(view, this.attrs);
        }
        this.viewDelegate.resolve(skinContext, resources, identifier, this.childSkinners);
    }
}
