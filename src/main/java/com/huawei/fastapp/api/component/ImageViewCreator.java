/*
 * Supplies "image" views for the view pool by delegating creation to the ImageViewFactory
 * registered in FastAppRegistry, and uses the shared SimplePoolStrategy for reuse.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.ImageViewFactory;
import com.taobao.weex.ui.SimplePoolStrategy;
import com.taobao.weex.ui.ViewCreator;
import com.taobao.weex.ui.ViewPoolStrategy;

/**
 * Image Component View Creator
 */
public class ImageViewCreator implements ViewCreator {
    @Override
    public View onCreateView(Context context) {
        ImageViewFactory factory = FastAppRegistry.getInstance().getImageViewFactory();

        // When no factory is registered, onCreateView returns null instead of a view, so anything
        // using this creator has to cope with a null result.
        if (factory != null) {
            return factory.create(context);
        }

        return null;
    }

    @NonNull
    @Override
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }

    @Override
    public String viewType() {
        return "image";
    }
}
