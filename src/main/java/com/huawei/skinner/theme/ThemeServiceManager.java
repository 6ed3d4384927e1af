/*
 * Keeps process-wide theme state: a SkinValueHolder that init builds from SharedPreferences,
 * saveTheme to write a ThemeInfo back, and a registry of theme interceptors keyed by View class.
 * registerThemeInterceptor creates each interceptor through its public no-argument constructor. It
 * links the interceptor into a tree whose parent and children follow the View class hierarchy,
 * keeping one interceptor per exact class and letting a higher priority win. findInterceptor
 * resolves a View class to the interceptor of its nearest registered class or ancestor.
 * getProvider returns null until init has run.
 */
package com.huawei.skinner.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.skinner.callback.SkinValueHolder;
import com.huawei.skinner.util.SkinLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeServiceManager {
    /**
     * Holds one interceptor per exact View class. A subclass without its own entry is resolved by
     * findInterceptor walking up its superclasses.
     */
    private final Map<Class<? extends View>, BaseThemeInterceptor> interceptors = new HashMap<>();
    private SkinValueHolder provider;
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static ThemeServiceManager INSTANCE = new ThemeServiceManager();

    private ThemeServiceManager() {

    }

    public static ThemeServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the provider with one freshly loaded from preferences, discarding any
     * ThemeInfo given to the previous provider through setDrawableState.
     */
    public void init(Context context) {
        provider = new ThemeStateProvider(context);
    }

    public void saveTheme(Context ctx, ThemeInfo themeInfo) {
        // The updated accent is written through getUpdatedAccentColor, so an updated value of 0 is
        // stored as the current accent instead. apply writes asynchronously, so the values may not
        // be on disk yet when this returns.
        SharedPreferences.Editor editor = ctx.getSharedPreferences("hw_skinner", Context.MODE_PRIVATE)
                .edit()
                .putInt("current_accent_color", themeInfo.getCurrentAccentColor())
                .putInt("updated_accent_color", themeInfo.getUpdatedAccentColor())
                .putString("theme_service_skin_path", themeInfo.getSkinPath())
                .putString("custom_bg_image", themeInfo.getBgImagePath())
                .putInt("custom_bg_alpha", themeInfo.getBgAlpha())
                .putInt("custom_bg_blur", themeInfo.getBgBlur());
        Set<String> ss = themeInfo.getSpecialColors();
        // With no special colors this key is not written, so a set saved earlier stays in the
        // preferences.
        if (ss != null) {
            editor.putStringSet("themeservice_special_colors", ss);
        }
        editor.apply();
    }

    /**
     * Supplies theme values from one ThemeInfo, loaded from the same preference keys that
     * saveTheme writes.
     */
    static final class ThemeStateProvider implements SkinValueHolder {
        private ThemeInfo themeInfo;

        private ThemeStateProvider(Context ctx) {
            SharedPreferences spf = ctx.getSharedPreferences("hw_skinner", Context.MODE_PRIVATE);
            // current_accent_color is saved but not read back here, so the ThemeInfo keeps its
            // built-in current accent default. Missing keys fall back to the default accent, zero
            // alpha and blur, and path strings equal to their own key names.
            int utc = spf.getInt("updated_accent_color", Color.parseColor("#FFD69D66"));
            String sp = spf.getString("theme_service_skin_path", "theme_service_skin_path");
            String cbip = spf.getString("custom_bg_image", "custom_bg_image");
            int cba = spf.getInt("custom_bg_alpha", 0);
            int cbb = spf.getInt("custom_bg_blur", 0);
            themeInfo = new ThemeInfo(utc, sp, cbip, cba, cbb);
            // Null when no special colors were ever saved; setSpecialColors also ignores null.
            Set<String> ss = spf.getStringSet("themeservice_special_colors", null);
            if (ss != null) {
                themeInfo.setSpecialColors(ss);
            }
        }

        @Override
        public ThemeInfo getDrawableState() {
            return themeInfo;
        }

        @Override
        public void setDrawableState(@NonNull ThemeInfo drawableState) {
            themeInfo = drawableState;
        }

        @Override
        public int getTintColor() {
            // Returns the updated accent, or the current accent when the updated one is 0, as
            // getUpdatedAccentColor decides. The result is 0 only when no ThemeInfo is held.
            return themeInfo != null ? themeInfo.getUpdatedAccentColor() : 0;
        }

        @Override
        public int getTextColor() {
            return themeInfo.getCurrentAccentColor();
        }

        @Override
        public Drawable getDrawable() {
            // Null when the background image cannot be decoded.
            return themeInfo.getBgDrawable();
        }
    }

    @SuppressWarnings("unchecked")
    public void registerThemeInterceptor(Class<? extends BaseThemeInterceptor> interceptor) {
        try {
            // Requires a public no-argument constructor. Without one, NoSuchMethodException is
            // caught and logged below, and nothing is registered.
            BaseThemeInterceptor target = interceptor.getConstructor().newInstance();
            Class<? extends View> viewClass = target.viewClass;
            // viewClass is read right after construction, so a subclass must assign it in its
            // constructor or a field initializer.
            if (viewClass == null) {
                return;
            }
            // 通过priority确认要不要替换
            BaseThemeInterceptor pre = interceptors.get(viewClass);
            if (pre == null) {
                if (Object.class == (Class<?>) viewClass) {
                    return;
                }
                // First, every root interceptor (parent null) whose class is a subclass of the new
                // one is adopted. This gives a parent to an interceptor that was registered before
                // its ancestor. Interceptors that already have a parent are handled by the
                // ancestor step below.
                if (interceptors.size() > 0) {
                    Set<Map.Entry<Class<? extends View>, BaseThemeInterceptor>> entrySet = interceptors.entrySet();
                    for (Map.Entry<Class<? extends View>, BaseThemeInterceptor> te : entrySet) {
                        BaseThemeInterceptor te_v = te.getValue();
                        if (te_v.parent == null) {
                            if (target.viewClass.isAssignableFrom(te_v.viewClass)) {
                                te_v.parent = target;
                                target.children.add(te_v);
                            }
                        }
                    }
                }
                interceptors.put(viewClass, target);
                // View is the top of the hierarchy, so its interceptor has no ancestor to attach
                // to.
                if (View.class == viewClass) {
                    return;
                }
                // The search starts at the superclass so the target does not find itself. Example:
                // View and Button are registered, with Button under View. Registering TextView
                // finds View as dw. Button is a subclass of TextView, so it moves from View's
                // children to TextView's, and TextView becomes View's child.
                BaseThemeInterceptor dw = findInterceptor((Class<? extends View>) viewClass.getSuperclass());
                if (dw != null) {
                    target.parent = dw;
                    // 对于dw来说，如果其有子，要判断中间插入的新child中有没有谁跟新的target的父子关系没有建立
                    if (dw.children.size() > 0) {
                        List<BaseThemeInterceptor> ccs = new ArrayList<>();
                        for (BaseThemeInterceptor cc : dw.children) {
                            if (target.viewClass.isAssignableFrom(cc.viewClass)) {
                                ccs.add(cc);
                            }
                        }
                        if (ccs.size() > 0) {
                            dw.children.removeAll(ccs);
                            target.children.addAll(ccs);
                            for (BaseThemeInterceptor cc : ccs) {
                                cc.parent = target;
                            }
                        }
                    }
                    // Added after the move loop, because testing the target against itself would
                    // match and place it among its own children.
                    dw.children.add(target);
                }
                return;
            }

            // 同一类型的View只能存在一个拦截器。
            if (target.getPriority() > pre.getPriority()) {
                interceptors.put(viewClass, target);
                if (View.class != viewClass) {
                    BaseThemeInterceptor dw = findInterceptor((Class<? extends View>) viewClass.getSuperclass());
                    if (dw != null) {
                        target.parent = dw;
                        // Swaps pre for target among the ancestor's children; pre's children are
                        // moved below.
                        dw.children.remove(pre);
                        dw.children.add(target);
                    }
                }

                // pre's children are re-pointed to target. pre still lists them, but it is no
                // longer reachable through the map.
                if (pre.children.size() > 0) {
                    target.children.addAll(pre.children);
                    for (BaseThemeInterceptor cc : pre.children) {
                        cc.parent = target;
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

    public SkinValueHolder getProvider() {
        return provider;
    }

    @SuppressWarnings("unchecked")
    public BaseThemeInterceptor findInterceptor(Class<? extends View> targetClass) {
        // Checks the exact class first, then recurses through the superclasses and returns null
        // once Object is reached. Example: with only View registered, a Button resolves through
        // TextView to View's interceptor.
        BaseThemeInterceptor cur = interceptors.get(targetClass);
        if (cur == null) {
            Class<?> sc = targetClass.getSuperclass();
            return sc != Object.class ? findInterceptor((Class<? extends View>) sc) : null;
        } else {
            return cur;
        }
    }


}
