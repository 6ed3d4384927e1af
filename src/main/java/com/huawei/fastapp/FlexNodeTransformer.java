/*
 * Contract for converting flexible-layout data into data groups or node data under a
 * BlockDefinition context, and for combining two contexts into one.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.data.FLNodeData;

/**
 * 节点转换器
 */
public interface FlexNodeTransformer {

    @Nullable
    com.huawei.flexiblelayout.data.DataGroup transformNode(com.huawei.flexiblelayout.data.LayoutData layoutData,
        com.huawei.flexiblelayout.data.DataGroup parent, BlockDefinition context);

    @Nullable
    FLNodeData transformNodeData(com.huawei.flexiblelayout.data.DataGroup parent, FLNodeData data, BlockDefinition context);

    /**
     * Both contexts must be non-null, but every method here may return null, so callers need a
     * fallback.
     */
    @Nullable
    BlockDefinition mergeContext(@NonNull BlockDefinition origin, @NonNull BlockDefinition inherit);

    @Nullable
    BlockDefinition intersectContext(@NonNull BlockDefinition origin, @NonNull BlockDefinition inherit);
}
