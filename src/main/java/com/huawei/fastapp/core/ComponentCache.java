package com.huawei.fastapp.core;

import com.taobao.weex.ui.component.WXComponent;

/**
 * An interface that prescribes how components will be managed in the cache.
 */
public interface ComponentCache {
    /**
     * Unlike registerComponent, this also takes the page id of the component.
     */
    int cacheComponent(String ref, String pageId, WXComponent<?> comp);

    void removeComponent(String ref);

    int registerComponent(String ref, WXComponent<?> comp);

    void clear();

    boolean hasComponent(String ref);
}
