package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.core.LayerContext;
import com.taobao.weex.RenderContainer;

/**
 * The view a quick card renders into: the bridge's render container, made in the card's own
 * context (or in a layer context when the card is shown on a layer).
 */
public class QuickCardRenderContainer extends RenderContainer {
    public QuickCardRenderContainer(Context context) {
        super(context);
    }

    public QuickCardRenderContainer(LayerContext layerContext) {
        super(layerContext);
    }

}
