/*
 * Abstract subclass of BaseNode that adds no behaviour of its own, so subclasses inherit BaseNode
 * unchanged.
 */
package com.huawei.appgallery.foundation.card.base.node;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;

/**
 * 基础节点类，公共节点处理
 */
public abstract class BaseDistNode extends BaseNode {

    public BaseDistNode(Context context, int horizon) {
        // Context and horizon are passed to BaseNode as given, with no checks here.
        super(context, horizon);
    }
}
