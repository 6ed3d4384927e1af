package com.huawei.fastapp.api.view.canvas;

import android.text.TextUtils;

import com.huawei.fastapp.api.component.Canvas;
import com.huawei.fastapp.core.ComponentCache;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;

/**
 * ClassName: CanvasManager <br>
 * Description: Canvas manager. <br>
 */
public class CanvasManager implements ComponentCache {
    /**
     * RESULT_OK
     */
    public static final int RESULT_OK = 0;

    /**
     * RESULT_INVALID_ID
     */
    public static final int RESULT_INVALID_ID = -1;

    /**
     * RESULT_ID_CONFLICT
     */
    public static final int RESULT_ID_CONFLICT = -2;

    /**
     * RESULT_ALREADY_REGISTERED
     */
    public static final int RESULT_ALREADY_REGISTERED = -3;

    /**
     * All Canvas components.
     */
    private final HashMap<String, Canvas> canvasMap;

    /**
     * Lock guarding the canvas map.
     */
    private final Object lock = new Object();

    /**
     * The Instance of the canvas object
     */
    private WXSDKInstance instance;

    /**
     * Default resource object
     */
    private CanvasDrawHelper resources;

    /**
     * Constructor.
     *
     * @param mInstance mInstance
     */
    public CanvasManager(WXSDKInstance mInstance) {
        this.instance = mInstance;
        canvasMap = new HashMap<>();
        this.resources = new CanvasDrawHelper(instance);
    }

    /**
     * 缓存组件
     *
     * @param oldRef    oldRef
     * @param newRef    newRef
     * @param component component
     * @return int
     */
    @Override
    public int cacheComponent(String oldRef, String newRef, WXComponent<?> component) {
        if (!TextUtils.isEmpty(oldRef) && newRef != null && !oldRef.equals(newRef)) {
            synchronized (lock) {
                canvasMap.remove(oldRef);
            }
        }
        return registerComponent(newRef, component);
    }

    /**
     * Delete the component.
     *
     * @param canvasId String
     */
    @Override
    public void removeComponent(String canvasId) {
        synchronized (lock) {
            canvasMap.remove(canvasId);
        }
    }

    /**
     * Add a component.
     *
     * @param canvasId  String
     * @param component WXComponent
     * @return int
     */

    @Override
    public int registerComponent(String canvasId, WXComponent<?> component) {
        if (TextUtils.isEmpty(canvasId)) {
            return RESULT_INVALID_ID;
        }
        synchronized (lock) {
            if (canvasMap.containsKey(canvasId)) {
                if (canvasMap.get(canvasId) != component) {
                    return RESULT_ID_CONFLICT;
                }
                return RESULT_ALREADY_REGISTERED;
            }
            if (component instanceof Canvas) {
                canvasMap.put(canvasId, (Canvas) component);
            }
            return RESULT_OK;
        }
    }

    @Override
    public void clear() {
        // Release the resource object to help GC.
        resources.release();
        instance = null;
    }

    @Override
    public boolean hasComponent(String ref) {
        synchronized (lock) {
            return canvasMap.containsKey(ref);
        }
    }

    // Add Canvas to the current page cache list.
    public int addCanvasForComponent(String pageId, String key, Canvas canvas) {
        return registerComponent(key, canvas);
    }

    /**
     * destroy method
     */
    public void destroy() {
        // Release the resource object to help GC.
        resources.release();
        instance = null;
    }

    public Canvas getCanvas(String componentId) {
        Canvas result;
        synchronized (lock) {
            result = canvasMap.get(componentId);
        }
        return result;
    }

    /**
     * Default and custom image resources on the canvas.
     *
     * @return CanvasDrawHelper
     */
    public CanvasDrawHelper getCanvasResources() {
        return resources;
    }
}
