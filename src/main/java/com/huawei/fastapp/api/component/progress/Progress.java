/*
 * Abstract base for progress components that holds shared default colors and the default size.
 * When a direction is finally set, the base handling runs and then the subclass hook. The nested
 * creator picks the concrete class from the "type" entry in the component data: "circular" selects
 * CircularProgress, and any other value selects HorizontalProgress.
 */
package com.huawei.fastapp.api.component.progress;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class Progress extends WXComponent {

    protected static final String DEFAULT_COLOR = "#ff33b4ff";

    protected static final String DEFAULT_LAYER_COLOR_STR = "#fff0f0f0";

    /**
     * The same ARGB value as DEFAULT_LAYER_COLOR_STR, given as an int so no string parsing is
     * needed.
     */
    protected static final int DEFAULT_LAYER_COLOR = 0xFFF0F0F0;

    public Progress(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected void setDirectionFinally(String dir) {
        super.setDirectionFinally(dir);
        // Runs after the base handling, so a subclass reacts only once the base has taken the new
        // direction.
        setDirection(dir);
    }

    protected abstract void setDirection(String dir);

    protected int getDefaultDimension() {
        // Converts 32 through WXViewUtils.getWebPxByWidth2 for this instance, then truncates the
        // result to an int.
        return (int) WXViewUtils.getWebPxByWidth2(getInstance(), 32);
    }

    /**
     * Progress  Creator
     */
    public static class ProgressCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance,
                String ref, WXVContainer parent, Map<String, Object> data)
                throws IllegalAccessException, InvocationTargetException, InstantiationException {
            if ("circular".equals(data.get("type"))) {
                return new CircularProgress(instance, ref, parent);
            } else {
                // horizontal to be default
                return new HorizontalProgress(instance, ref, parent);
            }
        }

        @Override
        public Class getComponentClazz(Map<String, Object> data) {
            // Null data or a missing or unknown type maps to HorizontalProgress, the same fallback
            // that createInstance uses.
            if (data != null && "circular".equals(data.get("type"))) {
                return CircularProgress.class;
            } else {
                return HorizontalProgress.class;
            }
        }
    }
}
