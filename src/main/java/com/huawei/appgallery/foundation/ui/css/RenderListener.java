package com.huawei.appgallery.foundation.ui.css;

/**
 * A view that styles itself from its rule; true when it applied the style.
 */
public interface RenderListener {
    boolean onRenderReady(CSSViewProxy cssViewProxy);
}
