/*
 * Removes stale entries from a retained-fragment map reached by reflection, keeping only fragments
 * whose key still resolves through findFragmentByWho. One entry point reaches the map's owner
 * through the activity's ViewModelStore, and the other through a fragment's child FragmentManager.
 * Both pass that owner to removeInvalidRetainFragment. Nothing runs until setConfigEnable installs
 * a ConfigEnable that reports itself enabled. Caught reflection failures are only logged, and no
 * entry is removed.
 */
package com.huawei.appgallery.taskfragment.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.huawei.appgallery.taskfragment.TaskFragmentLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FragmentRestoreChecker {

    public static final String TAG = "FragmentRestoreChecker";

    private static final String KEY_FRAGMENT_VIEW_MODEL =
            "androidx.lifecycle.ViewModelProvider.DefaultKey:androidx.fragment.app.FragmentManagerViewModel";

    /**
     * Static and shared by every caller; while it is null, all checks are off.
     */
    private static ConfigEnable configEnable;

    public static void checkActivityViewModel(@NonNull Context context, Bundle savedInstanceState) {
        // Acts only on recreation, when saved state is non-null, and only if the context owns a
        // ViewModelStore.
        if (savedInstanceState == null || !(context instanceof ViewModelStoreOwner) || isConfigDisabled()) {
            return;
        }

        ViewModelStore viewModelStore = ((ViewModelStoreOwner) context).getViewModelStore();
        try {
            // Invokes ViewModelStore's declared method "b" with the key; its result, possibly
            // null, is the object cleaned below.
            Method getMethod = ViewModelStore.class.getDeclaredMethod("b", String.class);
            getMethod.setAccessible(true);
            removeInvalidRetainFragment(getMethod.invoke(viewModelStore, KEY_FRAGMENT_VIEW_MODEL));
            getMethod.setAccessible(false);
        } catch (NoSuchMethodException
                | IllegalAccessException | InvocationTargetException exception) {
            TaskFragmentLog.LOG.e(TAG, "checkActivityViewModel Exception " + exception.toString());
        }
    }

    public static void checkParentFragment(Fragment fragment) {
        if (fragment == null || isConfigDisabled()) {
            return;
        }

        try {
            // Reads the child manager's declared FragmentManager field "D" and cleans the object
            // held there.
            Field field = FragmentManager.class.getDeclaredField("D");
            field.setAccessible(true);
            removeInvalidRetainFragment(field.get(fragment.getChildFragmentManager()));
        } catch (NoSuchFieldException | IllegalAccessException exception) {
            TaskFragmentLog.LOG.i(TAG, "checkParentFragment Exception: " + exception.toString());
        }
    }

    private static boolean isConfigDisabled() {
        return configEnable == null || configEnable.isDisable();
    }

    /**
     * Example: with keys a and b, where findFragmentByWho returns null only for a, a is logged and
     * removed and b stays; a null or empty map returns at once.
     */
    private static void removeInvalidRetainFragment(Object fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        try {
            Field field = fragmentManager.getClass().getDeclaredField("mRetainedFragments");
            field.setAccessible(true);
            HashMap<String, Fragment> map = (HashMap)field.get(fragmentManager);
            field.setAccessible(false);

            if (map == null || map.isEmpty()) {
                return;
            }

            // Keys are removed after the loop because removing them during entry-set iteration
            // would throw ConcurrentModificationException.
            Set<String> invalidSet = new HashSet<>();
            for (Map.Entry<String, Fragment> entry : map.entrySet()) {
                String key = entry.getKey();
                Fragment value = map.get(key);
                // call Method findFragmentByWho
                Method method = Fragment.class.getDeclaredMethod("findFragmentByWho", String.class);
                method.setAccessible(true);
                Object obj = method.invoke(value, key);
                if (obj == null) {
                    TaskFragmentLog.LOG.e(TAG, "invalidKey: " + key + ", fragment: " + value);
                    invalidSet.add(key);
                }
                method.setAccessible(false);
            }
            for (String key : invalidSet) {
                map.remove(key);
            }
        } catch (NoSuchFieldException | IllegalAccessException
                | NoSuchMethodException | InvocationTargetException exception) {
            TaskFragmentLog.LOG.e(TAG, "removeInvalidRetainFragment Exception " + exception.toString());
        }
    }

    /**
     * isDisable is asked again on each check, so the provider can switch checks on or off later.
     */
    public static void setConfigEnable(ConfigEnable configEnable) {
        FragmentRestoreChecker.configEnable = configEnable;
        TaskFragmentLog.LOG.i(TAG, "configEnable isDisable: " + isConfigDisabled());
    }

    public interface ConfigEnable {
        boolean isDisable();
    }
}
