/*
 * Tracks the native components on a page, indexed both by component id and by wrapper view, and
 * fans host lifecycle, permission, menu and configuration events out to each one. createComponent
 * builds a component through ComponentFactory, initializes it against the AppInstance, and
 * registers it in both maps only if initialization succeeds. Every method holds the same lock, so
 * creation, lookup, removal and broadcasts are serialized. Broadcasts and scans iterate over
 * idMap's values. removeComponent drops both map entries before destroying the component's view.
 */
package com.huawei.fastapp.webapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.CameraComponent;
import com.huawei.fastapp.NativeComponentHost;
import com.huawei.fastapp.VideoComponent;
import com.huawei.fastapp.VideoTextureView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ComponentManager {
    /**
     * Guards both maps. Broadcasts call into components while holding it, so another thread that
     * uses this manager waits until the broadcast ends.
     */
    private final Object lock = new Object();
    /**
     * Keyed by each component's wrapper layout, not by the view the component created.
     */
    private HashMap<View, NativeComponent> viewMap;
    private HashMap<String, NativeComponent> idMap;
    private AppInstance appInstance;

    public ComponentManager(AppInstance appInstance2) {
        this.appInstance = appInstance2;
        this.viewMap = new HashMap<>();
        this.idMap = new HashMap<>();
    }

    public void clear() {
        synchronized (this.lock) {
            this.viewMap.clear();
            this.idMap.clear();
        }
    }

    public NativeComponent createComponent(String componentName, String componentId, Object properties, NativeComponentHost pageHost) {
        synchronized (this.lock) {
            // A duplicate id returns null and leaves the existing component untouched.
            if (this.idMap.get(componentId) != null) {
                return null;
            }
            Object createComponent = ComponentFactory.createComponent(componentName);
            // Covers both an unregistered name, which yields null, and a registered class that is
            // not a NativeComponent.
            if (!(createComponent instanceof NativeComponent)) {
                return null;
            }
            NativeComponent nativeComponent = (NativeComponent) createComponent;
            // init returns false when createView produced no view, and the component is then left
            // out of both maps.
            if (!nativeComponent.init(this.appInstance, componentId, properties, pageHost)) {
                return null;
            }
            this.viewMap.put(nativeComponent.getWrapper(), nativeComponent);
            this.idMap.put(componentId, nativeComponent);
            return nativeComponent;
        }
    }

    /**
     * Linear scan that returns the first component whose viewId matches. HashMap iteration order
     * is unspecified, so when several components share an id, which one is returned is not fixed.
     */
    public NativeComponent findComponentByViewId(int i) {
        synchronized (this.lock) {
            Iterator<NativeComponent> it = this.idMap.values().iterator();
            while (true) {
                if (it.hasNext()) {
                    NativeComponent nativeComponent = it.next();
                    if (nativeComponent.getViewId() == i) {
                        return nativeComponent;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    public NativeComponent findComponentByView(View view) {
        NativeComponent nativeComponent;
        synchronized (this.lock) {
            nativeComponent = this.viewMap.get(view);
        }
        return nativeComponent;
    }

    public NativeComponent findComponentById(String componentId) {
        NativeComponent nativeComponent;
        synchronized (this.lock) {
            nativeComponent = this.idMap.get(componentId);
        }
        return nativeComponent;
    }

    /**
     * Returns the first component whose handleParams accepts the map. The base class returns
     * false, so only subclasses that override handleParams can match.
     */
    public NativeComponent findComponentByParams(Map<String, String> map) {
        synchronized (this.lock) {
            Iterator<NativeComponent> it = this.idMap.values().iterator();
            while (true) {
                if (it.hasNext()) {
                    NativeComponent nativeComponent = it.next();
                    if (nativeComponent.handleParams(map)) {
                        return nativeComponent;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * True as soon as one component reports isOverlay; the base class always reports false.
     */
    public boolean hasOverlayComponent() {
        synchronized (this.lock) {
            Iterator<NativeComponent> it = this.idMap.values().iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next().isOverlay()) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    public void onHostConfigChanged(Configuration configuration) {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onConfigurationChanged(configuration);
            }
        }
    }

    public void onHostCreate() {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onHostCreate();
            }
        }
    }

    public void onHostDestroy() {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onHostDestroy();
            }
        }
    }

    public void onHostPause() {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onHostPause();
            }
        }
    }

    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onHostActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onHostResume() {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onHostResume();
            }
        }
    }

    public void onHostStop() {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onHostStop();
            }
        }
    }

    public void onHostFinish() {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onHostFinish();
            }
        }
    }

    /**
     * Returns true however many components exist, including none.
     */
    public boolean onCreateMenu(Menu menu) {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onCreateMenu(menu);
            }
        }
        return true;
    }

    /**
     * Destroys every component's view and empties idMap; viewMap is emptied only by clear.
     */
    void destroyAll() {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onDestroyView();
            }
            this.idMap.clear();
        }
    }

    // Pauses video components (remembering whether they were playing) and releases cameras.
    void pauseVideos() {
        synchronized (this.lock) {
            for (NativeComponent nativeComponent : this.idMap.values()) {
                if (nativeComponent instanceof VideoComponent) {
                    if (nativeComponent.getView() != null) {
                        VideoTextureView videoView = ((VideoComponent) nativeComponent).getView().getVideoView();
                        // The playing state is saved before onHostPause so resumeVideos can tell
                        // which videos to restart. A component with no view or video view keeps
                        // its earlier resume flag but is still paused.
                        if (videoView != null) {
                            ((VideoComponent) nativeComponent).setResumeOnActivity(videoView.isPlaying());
                        }
                    }
                    nativeComponent.onHostPause();
                }
                // Checked apart from the video branch, so each camera component is stopped and
                // released on every call.
                if (nativeComponent instanceof CameraComponent) {
                    ((CameraComponent) nativeComponent).stopAndRelease();
                }
            }
        }
    }

    // Resumes only the video components that were playing when paused, and restores cameras.
    void resumeVideos() {
        synchronized (this.lock) {
            for (NativeComponent nativeComponent : this.idMap.values()) {
                if (nativeComponent instanceof VideoComponent) {
                    // Stays false when the component has no view or video view, so such a
                    // component is not resumed.
                    boolean shouldResume = false;
                    if (nativeComponent.getView() != null && ((VideoComponent) nativeComponent).getView().getVideoView() != null) {
                        shouldResume = ((VideoComponent) nativeComponent).shouldResumePlayback();
                    }
                    if (shouldResume) {
                        nativeComponent.onHostResume();
                    }
                }
                if (nativeComponent instanceof CameraComponent) {
                    ((CameraComponent) nativeComponent).restoreCamera();
                }
            }
        }
    }

    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        synchronized (this.lock) {
            for (NativeComponent component : this.idMap.values()) {
                component.onPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Unknown ids are ignored. Both map entries go before onDestroyView runs, so lookups made
     * during teardown no longer find the component.
     */
    public void removeComponent(String componentId) {
        synchronized (this.lock) {
            NativeComponent nativeComponent = this.idMap.get(componentId);
            if (nativeComponent == null) {
                return;
            }
            this.idMap.remove(componentId);
            this.viewMap.remove(nativeComponent.getWrapper());
            nativeComponent.onDestroyView();
        }
    }
}
