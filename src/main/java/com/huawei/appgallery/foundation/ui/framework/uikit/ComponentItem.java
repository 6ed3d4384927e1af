/*
 * Describes one registered page class and sorts it once, at construction: any Activity subclass
 * becomes ACTIVITY and anything else becomes FRAGMENT. The typed getters cast the class to
 * Activity or Fragment only when the stored type matches, and return null otherwise. The protocol
 * class is looked up lazily from the component through GenericTypeReflector and then cached.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;

public class ComponentItem {

    /***
     * 类型
     ***/
    public enum Type {
        ACTIVITY,
        FRAGMENT
    }

    private Class<?> component;

    private Type type;

    private Class<? extends Protocol> protocol;

    public ComponentItem(Class<?> component) {
        // Any class not assignable to Activity is classed as FRAGMENT; a null component throws
        // here, since isAssignableFrom rejects null.
        this.type = Activity.class.isAssignableFrom(component) ? Type.ACTIVITY : Type.FRAGMENT;
        this.component = component;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends Activity> getComponentAsActivityClass() {
        if (getType() == Type.ACTIVITY) {
            return (Class<? extends Activity>) getComponentClass();
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public Class<? extends Fragment> getComponentAsFragmentClass() {
        if (getType() == Type.FRAGMENT) {
            return (Class<? extends Fragment>) getComponentClass();
        } else {
            return null;
        }
    }

    public Class<?> getComponentClass() {
        return component;
    }

    public Class<? extends Protocol> getProtocolClass() {
        // A null lookup result is not cached, so the lookup runs again on the next call.
        if (protocol == null) {
            this.protocol = (Class<? extends Protocol>) GenericTypeReflector.getType(component);
        }

        return protocol;
    }

    public Type getType() {
        return type;
    }
}
