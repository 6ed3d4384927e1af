/*
 * Keeps a page's native components in two maps under one lock: one keyed by component id and one
 * keyed by the holder view each component is attached to. createComponent builds a component
 * through ComponentFactory, initialises it against the AppInstance and registers it in both maps,
 * while remove and destroyAll take components out and destroy their views. The remaining methods
 * either fan page lifecycle, Activity result, permission, menu and configuration events out to
 * every component in the id map, or search that map for the first match by view, id, type or
 * features. Iteration follows HashMap order, so no order between components can be relied on.
 */
package com.huawei.fastapp.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.camera.CameraComponent;
import com.huawei.fastapp.video.TextureVideoView;
import com.huawei.fastapp.video.VideoComponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>网页组件管理器.</p>
 */
public class ComponentManager {

    /**
     * Source for every fan-out and search loop, keyed by the id passed to createComponent.
     */
    private HashMap<String, NativeComponent> idComponents;

    /**
     * Keyed by each component's getViewHolder(), so getComponent(view) matches only holder views,
     * not the inner component view.
     */
    private HashMap<View, NativeComponent> viewComponents;

    /**
     * Every method that touches either map holds this lock, and component callbacks run while it
     * is held. Because synchronized is reentrant, a callback may read this manager on the same
     * thread. A callback that calls remove or createComponent during a loop, however, changes the
     * map being iterated and throws ConcurrentModificationException.
     */
    private final Object lock = new Object();

    private AppInstance appInstance;

    /**
     * <p>网页组件构造器.</p>
     *
     * @param appInstance 网页实例
     */
    public ComponentManager(AppInstance appInstance) {
        this.appInstance = appInstance;
        this.viewComponents = new HashMap<View, NativeComponent>();
        this.idComponents = new HashMap<String, NativeComponent>();
    }

    public void clear() {
        synchronized (lock) {
            // Empties both maps without calling destroyView on any component.
            viewComponents.clear();
            idComponents.clear();
        }
    }

    /**
     * remove a special component by component id.
     */
    public void remove(String componentId) {
        synchronized (lock) {
            NativeComponent component = idComponents.get(componentId);
            // An unknown id is ignored. The view is destroyed only after the component has left
            // both maps, still under the lock.
            if (component == null) {
                return;
            }

            idComponents.remove(componentId);
            viewComponents.remove(component.getViewHolder());
            component.destroyView();
        }
    }

    /**
     * 网页不可见时(钝化), 通知网页组件
     */
    public void onPause() {
        synchronized (lock) {
            // Only components registered in the id map are notified; the other lifecycle fan-outs
            // below follow the same pattern.
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onPause();
            }
        }
    }

    /**
     * 网页可见时(激活), 通知网页组件
     */
    public void onResume() {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onResume();
            }
        }
    }

    /**
     * 网页停止时, 通知网页组件
     */
    public void onStop() {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onStop();
            }
        }
    }

    /**
     * 网页开始可见时, 通知网页组件
     */
    public void onStart() {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onStart();
            }
        }
    }

    /**
     * 网页创建时, 通知网页组件
     */
    public void onCreate() {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onCreate();
            }
        }
    }

    /**
     * 网页销毁时, 通知网页组件.
     */
    public void onDestroy() {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onDestroy();
            }
        }
    }

    /**
     * Offers the back press to the components of the page; true when one consumed it.
     */
    boolean dispatchBackPressed() {
        synchronized (lock) {
            // Stops at the first component that consumes the press, and which component is asked
            // first depends on HashMap order. An empty page returns false.
            for (NativeComponent component : idComponents.values()) {
                if (component.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 销毁所有网页组件.
     */
    void destroyAll() {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.destroyView();
            }

            // Only the id map is emptied here; the view-keyed map keeps its entries until clear()
            // is called.
            idComponents.clear();
        }
    }

    /**
     * 当网页发生切换时，暂停页面中的视频播放 .
     */
    void pauseVideos() {
        // For each video component, the current playing state is stored with setResumePending
        // before onStop. When the component's view or video view is missing, only onStop runs.
        // Camera components are repositioned instead of stopped.
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();
            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                if (component instanceof VideoComponent) {
                    if (component.getView() != null ) {
                        TextureVideoView textureVideoView =
                                ((VideoComponent) component).getView().getVideoView();
                        if (textureVideoView != null) {
                            // 先判断视频是否播放，记录起来，等后面继续播放
                            ((VideoComponent) component)
                                    .setResumePending(textureVideoView.isPlaying());
                        }
                    }
                    component.onStop();
                }

                if (component instanceof CameraComponent) {
                    ((CameraComponent) component).updateViewPosition();
                }
            }
        }
    }

    /**
     * 网页重现触发页面中的视频播放，并且只有网页暂停之前播放过的才继续播放 .
     */
    void resumeVideos() {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();
            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                if (component instanceof VideoComponent) {
                    // A video component is restarted with onStart only when it has a view with a
                    // video view and its layoutView() returns true.
                    boolean needResume = false;
                    if (component.getView() != null &&
                            ((VideoComponent) component).getView().getVideoView() != null ) {
                        if (((VideoComponent) component).layoutView()) {
                            needResume = true;
                        }
                    }

                    if (needResume) {
                        component.onStart();
                    }
                }

                // Camera components are laid out again on every resume.
                if (component instanceof CameraComponent) {
                    ((CameraComponent) component).layoutView();
                }
            }
        }
    }

    /**
     * <p>获取网页组件.</p>
     *
     * @param view 网页控件
     * @return 网页组件实例
     */
    public NativeComponent getComponent(View view) {
        synchronized (lock) {
            // Returns null for a view that is not a registered holder.
            return viewComponents.get(view);
        }
    }

    /**
     * <p>通过组件id获取网页组件.</p>
     *
     * @param componentId 组件ID
     * @return  网页组件实例
     */
    public NativeComponent getComponentById(String componentId) {
        synchronized (lock) {
            return idComponents.get(componentId);
        }
    }

    /**
     * <p>判断组件是否正在播放.</p>
     *
     * @return true 正在播放，false 没有播放
     */
    public boolean hasPlaying() {
        synchronized (lock) {
            Collection<NativeComponent> set = idComponents.values();
            Iterator<NativeComponent> iterator = set.iterator();
            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                // Returns true as soon as one component reports isPlaying. The base
                // NativeComponent always reports false, so only subclasses that override it count.
                if (component.isPlaying()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * <p>获取指定类别的网页组件.</p>
     *
     * @param componentType 组件类型
     * @return 返回某一特殊组件，若找不到，则返回空
     */
    public NativeComponent getComponentByType(int componentType) {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                // Returns the first match in HashMap order, so with several components of one type
                // the result is arbitrary. Components that never set componentType carry -1.
                if (component.getComponentType() == componentType) {
                    return component;
                }
            }
        }

        return null;
    }

    /**
     * <p>
     * 查找包含指定特征的组件.
     * </p>
     * 
     * @param componentFeatures 组件特征
     * @return 返回某一特殊组件，若找不到，则返回空
     */
    public NativeComponent findComponent(Map<String, String> componentFeatures) {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                // The base hasFeatures always returns false, so only subclasses that override it
                // can be found. The result is null when none match.
                if (component.hasFeatures(componentFeatures)) {
                    return component;
                }
            }

            return null;
        }
    }

    /**
     * <p>创建网页组件.</p>
     *
     * @param componentTag 组件标记
     * @param componentId 组件ID
     * @param param 组件参数
     * @param context 组件上下文
     * @return 创建的组件对象
     */
    public NativeComponent createComponent(String componentTag, String componentId, Object param, ComponentContext context) {
        NativeComponent component = null;

        synchronized (lock) {
            // A duplicate id returns null and leaves the existing component untouched. An
            // unregistered tag, an object that is not a NativeComponent, or init returning false
            // (for instance when createView gave no view) also yields null, and nothing is
            // registered.
            if (idComponents.get(componentId) != null) {
                return null;
            }

            Object obj = ComponentFactory.create(componentTag);

            if (obj instanceof NativeComponent) {
                component = (NativeComponent) obj;

                if (component.init(appInstance, componentId, param, context)) {
                    // Registration waits until init succeeds, because init creates the holder
                    // view; registering earlier would key the view map by null.
                    viewComponents.put(component.getViewHolder(), component);
                    idComponents.put(componentId, component);
                    return component;
                }
            }

            return null;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onCreateOptionsMenu(menu);
            }

            // Always returns true, regardless of what the components did with the menu.
            return true;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        synchronized (lock) {
            Collection<NativeComponent> collection = idComponents.values();
            Iterator<NativeComponent> iterator = collection.iterator();

            while (iterator.hasNext()) {
                NativeComponent component = iterator.next();
                component.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
