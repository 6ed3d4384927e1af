package com.huawei.fastapp.utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * The ComponentStateStore manages and store properties of component here, the Host, the state and pseudo. Component will totally be affected when saving or restoring state.
 */
public class ComponentStateStore {

    /**
     * Hold the component's values from the last restoreState; saveState puts them back onto the
     * component.
     */
    private Map<String, Boolean> savedAttrs = new HashMap<>();

    private Map<String, String> savedPseudoClass = new HashMap<>();

    private View originalHost = null;

    private WXComponent component;

    private Map<Integer, Map<String, Boolean>> savedAttrsByState = new HashMap<>();

    private Map<Integer, Map<String, String>> savedPseudoByState = new HashMap<>();

    public ComponentStateStore(WXComponent component) {
        this.component = component;
    }

    /**
     * Replace the host view. Original host will be stored the first time when asked to.
     */
    public void setHost(@NonNull View view, boolean removeHostOnRestore) {
        // Only the first host is kept, so repeated setHost calls keep the real original. With
        // removeHostOnRestore false, nothing is stored and restoreHost does nothing.
        if (removeHostOnRestore && originalHost == null) {
            originalHost = component.getHost();
        }
        component.setHost(view);
    }

    /**
     * Save the properties of component with given state.
     */
    public void saveState(int state) {
        // A copy is taken because the live map is cleared on the next line.
        savedAttrsByState.put(state, new HashMap<>(component.getStateAttrs()));
        component.getStateAttrs().clear();
        // Loads the values stashed by the last restoreState; these are empty before any restore.
        component.getStateAttrs().putAll(savedAttrs);

        savedPseudoByState.put(state, new HashMap<>(component.getCurrentPseudoClass()));
        component.getCurrentPseudoClass().clear();
        component.getCurrentPseudoClass().putAll(savedPseudoClass);
    }

    /**
     * Restore the properties of component with given state.
     */
    public void restoreState(int state) {
        // The current values are stashed before the snapshot is loaded. For a state that was never
        // saved, the component keeps its current values.
        savedAttrs.clear();
        savedAttrs.putAll(component.getStateAttrs());
        if (savedAttrsByState.containsKey(state)) {
            component.getStateAttrs().clear();
            component.getStateAttrs().putAll(savedAttrsByState.get(state));
        }

        savedPseudoClass.clear();
        savedPseudoClass.putAll(component.getCurrentPseudoClass());
        if (savedPseudoByState.containsKey(state)) {
            component.getCurrentPseudoClass().clear();
            component.getCurrentPseudoClass().putAll(savedPseudoByState.get(state));
        }
    }

    /**
     * Restore the Component's original Host view.
     */
    public void restoreHost(boolean recycle) {
        if (originalHost != null) {
            component.setHost(originalHost);
            // Without recycle, the original host stays recorded so it can be restored again later.
            if (recycle) {
                originalHost = null;
            }
        }
    }
}
