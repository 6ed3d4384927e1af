package com.huawei.fastapp;

import android.view.ViewGroup;

import com.huawei.flexiblelayout.data.FLNodeData;

/**
 * Layout 的工厂，可以由此创建一个视图item的抽象，以及对应的数据
 */
public interface LayoutItemFactory {
    /**
     * 创建adapter
     * @param container flexibleviewContainer
     * @param config 配置
     * @param root 父视图
     * @return 初始化后的adapter
     */
    com.huawei.flexiblelayout.adapter.ComponentViewHolder createAdapter(com.huawei.flexiblelayout.LayoutContext container,
            com.huawei.flexiblelayout.data.DataGroup.Cursor config, ViewGroup root);

    /**
     *
     * @param <T> 子View的泛型
     * @return 子View
     */
    <T extends FLNodeView> T create();

    /**
     * 构造子节点
     * @param type 子节点类型
     * @param <T> 子节点的泛型
     * @return 子节点
     */
    <T extends FLNodeData> T createNodeData(String type);
}
