/*
 * A process-wide singleton that holds the current theme service and a registry of theme
 * interceptors keyed by view class. getThemeService returns null until init builds a
 * SharedPrefsThemeService from the "hw_skinner" preferences, which saveThemeConfig writes to.
 * registerThemeInterceptor builds an interceptor by reflection and links it into a tree that
 * mirrors the view class hierarchy through its parent and children fields. findInterceptor maps a
 * view class to the nearest registered interceptor by walking up its superclasses.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeServiceManager {
    /**
     * Holds at most one interceptor per view class. The tree links are stored in the interceptors
     * themselves, not in this map.
     */
    private final Map<Class<? extends View>, ThemeInterceptor> interceptors = new HashMap<Class<? extends View>, ThemeInterceptor>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ThemeServiceManager instance = new ThemeServiceManager();


    private ThemeServiceManager() {

    }

    public static ThemeServiceManager getInstance() {
        return instance;
    }

    static final class SharedPrefsThemeService implements ThemeService {
        private ThemeConfig config;

        private SharedPrefsThemeService(Context context) {
            // Mode 0 is Context.MODE_PRIVATE. This is the same file that saveThemeConfig writes.
            SharedPreferences sharedPreferences = context.getSharedPreferences("hw_skinner", 0);
            // When a key is missing, the path and image strings fall back to their own key names,
            // and alpha and blur fall back to 0.
            int updatedColor = sharedPreferences.getInt("updated_accent_color", Color.parseColor("#FFD69D66"));
            String path = sharedPreferences.getString("theme_service_skin_path", "theme_service_skin_path");
            String bgImage = sharedPreferences.getString("custom_bg_image", "custom_bg_image");
            int bgAlpha = sharedPreferences.getInt("custom_bg_alpha", 0);
            int bgBlur = sharedPreferences.getInt("custom_bg_blur", 0);
            ThemeConfig thConfig = new ThemeConfig(updatedColor, path, bgImage, bgAlpha, bgBlur);
            // The special color set is loaded only if one was saved before.
            Set<String> special = sharedPreferences.getStringSet("themeservice_special_colors", null);
            if (special != null) {
                thConfig.loadAttributes(special);
            }
            config = thConfig;
        }

        @Override
        public void setConfig(@NonNull ThemeConfig skinConfig) {
            config = skinConfig;
        }

        @Override
        public ThemeConfig getConfig() {
            return config;
        }

        @Override
        public int getUpdatedAccentColor() {
            // Returns 0 when no config is set. getCurrentAccentColor and getSkinDrawable have no
            // such check.
            ThemeConfig config = this.config;
            if(config != null) {
                return config.getColor();
            } else {
                return 0;
            }
        }

        @Override
        public int getCurrentAccentColor() {
            return config.getDefaultColor();
        }

        @Override
        public Drawable getSkinDrawable() {
            return config.getDrawable();
        }
    }

    public ThemeInterceptor findInterceptor(Class<? extends View> cls) {
        // Example: with interceptors for View and TextView, a Button lookup misses Button and then
        // finds TextView. The walk stops before Object and returns null there.
        ThemeInterceptor themeInterceptor = interceptors.get(cls);
        if (themeInterceptor == null) {
            Class superclass = cls.getSuperclass();
            if (superclass != Object.class) {
                return findInterceptor((Class) superclass);
            }
        } else {
            return themeInterceptor;
        }
        return null;
    }

    public ThemeService getThemeService() {
        return themeService;
    }

    public void init(Context context) {
        themeService = new SharedPrefsThemeService(context);
    }

    public void registerThemeInterceptor(Class<? extends ThemeInterceptor> cls) {
        try {
            // The interceptor class needs a public no-argument constructor. Reflection failures
            // end in the catch blocks below with the registry unchanged.
            ThemeInterceptor themeInterceptor = (ThemeInterceptor) cls.getConstructor(new Class[0]).newInstance();
            Class viewClass = themeInterceptor.viewClass;
            // An interceptor with no view class is discarded.
            if (viewClass == null) {
                return;
            }
            ThemeInterceptor oldInterceptor = interceptors.get(viewClass);
            if (oldInterceptor == null) {
                // Object is refused as a key, which matches findInterceptor stopping before
                // Object.
                if (Object.class == viewClass) {
                    return;
                }
                if (interceptors.size() > 0) {
                    // Existing root interceptors whose view class is a subclass of the new one are
                    // adopted as its children. For example, registering TextView after a
                    // parentless Button interceptor makes Button its child.
                    for (Map.Entry<Class<? extends View>, ThemeInterceptor> entry : interceptors.entrySet()) {
                        ThemeInterceptor rootInterceptor = entry.getValue();
                        if (rootInterceptor.parent == null && themeInterceptor.viewClass.isAssignableFrom(rootInterceptor.viewClass)) {
                            rootInterceptor.parent = themeInterceptor;
                            themeInterceptor.children.add(rootInterceptor);
                        }
                    }
                }
                // Stored only after the adoption loop. Otherwise the new interceptor would match
                // itself in that loop and become its own parent.
                interceptors.put(viewClass, themeInterceptor);
                // View is the top of the tree, so it gets no parent lookup.
                if (View.class == viewClass) {
                    return;
                }
                // The nearest registered ancestor becomes the parent, and any of that ancestor's
                // children that are subclasses of the new class move under it. Example: View has
                // child Button, and registering TextView puts TextView under View and Button under
                // TextView.
                ThemeInterceptor findInterceptor = findInterceptor(viewClass.getSuperclass());
                if (findInterceptor != null) {
                    themeInterceptor.parent = findInterceptor;
                    if (findInterceptor.children.size() > 0) {
                        List movedChildren = new ArrayList();
                        for (ThemeInterceptor ic : findInterceptor.children) {
                            if (themeInterceptor.viewClass.isAssignableFrom(ic.viewClass)) {
                                movedChildren.add(ic);
                            }
                        }
                        if (movedChildren.size() > 0) {
                            findInterceptor.children.removeAll(movedChildren);
                            themeInterceptor.children.addAll(movedChildren);
                            Iterator iterator = movedChildren.iterator();
                            while (iterator.hasNext()) {
                                ((ThemeInterceptor) iterator.next()).parent = themeInterceptor;
                            }
                        }
                    }
                    // Added only after the move. If it were added earlier, it would match itself
                    // and be moved into its own children.
                    findInterceptor.children.add(themeInterceptor);
                }
            } else if (themeInterceptor.getPriority() > oldInterceptor.getPriority()) {
                interceptors.put(viewClass, themeInterceptor);
                if (View.class != viewClass) {
                    ThemeInterceptor finsInterceptor = findInterceptor(viewClass.getSuperclass());
                    if (finsInterceptor != null) {
                        themeInterceptor.parent = finsInterceptor;
                        // The old interceptor is swapped for the new one in the parent's children
                        // list.
                        finsInterceptor.children.remove(oldInterceptor);
                        finsInterceptor.children.add(themeInterceptor);
                    }
                }
                // The old interceptor's children are re-parented to the replacement. The old
                // interceptor keeps its own lists but is no longer reachable from the map.
                if (oldInterceptor.children.size() > 0) {
                    themeInterceptor.children.addAll(oldInterceptor.children);
                    for (ThemeInterceptor child : oldInterceptor.children) {
                        child.parent = themeInterceptor;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            SkinLogger.error("ThemeServiceManager.registerThemeInterceptor() Error1 " + e.getMessage());
        } catch (InstantiationException e) {
            SkinLogger.error("ThemeServiceManager.registerThemeInterceptor() Error2 " + e.getMessage());
        } catch (NoSuchMethodException e) {
            SkinLogger.error("ThemeServiceManager.registerThemeInterceptor() Error3 " + e.getMessage());
        } catch (InvocationTargetException e) {
            SkinLogger.error("ThemeServiceManager.registerThemeInterceptor() Error4 " + e.getMessage());
        }
    }

    public void saveThemeConfig(Context context, ThemeConfig themeConfig) {
        // Written to the same preferences file that SharedPrefsThemeService reads.
        SharedPreferences.Editor edit = context.getSharedPreferences("hw_skinner", 0).edit();
        edit.putInt("current_accent_color", themeConfig.getDefaultColor());
        edit.putInt("updated_accent_color", themeConfig.getColor());
        edit.putString("theme_service_skin_path", themeConfig.getName());
        edit.putString("custom_bg_image", themeConfig.getImagePath());
        edit.putInt("custom_bg_alpha", themeConfig.getAlpha());
        edit.putInt("custom_bg_blur", themeConfig.getBlurRadius());
        Set<String> specialColors = themeConfig.getAttributeSet();
        if (specialColors != null) {
            // The key is written only when a set exists, so an older saved set stays in place
            // otherwise.
            edit.putStringSet("themeservice_special_colors", specialColors);
        }
        // apply saves asynchronously and does not report failure.
        edit.apply();
    }

    /**
     * Set only by init. A second init call replaces it with a fresh read of the preferences.
     */
    private ThemeService themeService;
}
