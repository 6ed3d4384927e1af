package com.huawei.skinner.callback;

import com.huawei.skinner.model.SkinTarget;

/**
 * SkinLifecycle
 *
 */
public interface SkinLifecycle {
    /**
     * on prepare.
     */
    void onPrepare();

    /**
     * on release.
     */
    void onRelease();

    /**
     * resolve attr.
     * @param target SkinTarget
     */
    SkinTarget resolveAttr(SkinTarget target);

    /**
     * resolve fallback attr.
     * @param target SkinTarget
     */
    SkinTarget resolveFallbackAttr(SkinTarget target);
}
