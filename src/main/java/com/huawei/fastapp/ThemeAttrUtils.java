package com.huawei.fastapp;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;

/**
 * A utility class for theme attribute related to Material Design implementation
 *
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ThemeAttrUtils {

    /**
     * Get value of theme attribute
     *
     * @param context a context object to use
     * @param attr the request attr ID
     * @return value of theme attribute
     */
    @Nullable
    public static TypedValue resolveThemeAttribute(@NonNull Context context, @AttrRes int attr) {
        TypedValue tv = new TypedValue();
        // With resolveRefs true, references are followed to the final value. A null return means
        // the theme does not define attr.
        boolean resolved = context.getTheme().resolveAttribute(attr, tv, true);
        return resolved ? tv : null;
    }

    /**
     * Get theme boolean attribute,if flag not exist, will returns defaultValue
     * @param context to get current theme
     * @param attr an attribute flag
     * @param defaultValue default value when attribute boolean not exist
     * @return theme attribute boolean
     */
    public static boolean getThemeBoolean(@NonNull Context context,@AttrRes int attr,boolean defaultValue){
        TypedValue typedValue = resolveThemeAttribute(context,attr);
        // Only a boolean-typed value counts. An unresolved attribute or any other type falls back
        // to defaultValue.
        return typedValue!=null&&typedValue.type== TypedValue.TYPE_INT_BOOLEAN ?typedValue.data!=0:defaultValue;
    }

    /**
     * Check if an attribute exists in theme
     *
     * @param context a context object to use
     * @param attr the requested attribute ID for attribute used to check
     * @param componentName component name
     * @return true if attribute exists, false otherwise
     */
    public static boolean hasThemeAttribute(
            @NonNull Context context, @AttrRes int attr, @NonNull String componentName) {
        // An unresolved attr returns false. A resolved attribute whose
        // data is 0 still reads as absent.
        TypedValue typedValue = resolveThemeAttribute(context, attr);
        return typedValue != null && typedValue.data != 0;
    }

    @Px
    public static int getThemeDimensionPixelSize(@NonNull Context context, @AttrRes int attr,@DimenRes int defaultValue) {
        TypedValue typedValue = resolveThemeAttribute(context, attr);
        // defaultValue is a dimen resource, used when attr is missing or is not a dimension.
        // Fractional pixels are truncated, e.g. 47.6px gives 47.
        int value=(int)(typedValue == null || typedValue.type != TypedValue.TYPE_DIMENSION ?
                context.getResources().getDimension(defaultValue) : typedValue.getDimension(context.getResources().getDisplayMetrics()));
        return (int) value;
    }

    @Px
    public static int getMinTouchTargetSize(@NonNull Context context) {
        // A theme override of minTouchTargetSize wins over the Material library dimen.
        return getThemeDimensionPixelSize(context, com.google.android.material.R.attr.minTouchTargetSize,
                com.google.android.material.R.dimen.mtrl_min_touch_target_size);
    }

    /**
     * Get the value of a theme attribute
     *
     * @param context a context object to use
     * @param attr the requested attribute ID for attribute used to check
     * @param componentName component name
     * @return attribute data data
     */
    public static int getThemeAttributeData(
            @NonNull Context context, @AttrRes int attr, @NonNull String componentName) {
        TypedValue typedValue = resolveThemeAttribute(context, attr);
        if (typedValue == null) {
            // An unresolved attribute is treated as a theme setup error, so this throws instead of
            // returning 0. The message names componentName and the attribute's resource name.
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. "
                                    + "You can either set the attribute in your theme or update "
                                    + "your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            componentName, context.getResources().getResourceName(attr)));
        }
        return typedValue.data;
    }

    /**
     * A version of {@link #getThemeAttributeData(Context, int, String)} that automatically uses the class
     * name of the given view as the componentName.
     */
    public static int getViewThemeAttributeData(@NonNull View view, @AttrRes int attr) {
        // getCanonicalName returns null for anonymous and local classes, which leaves the
        // component name null in the error message.
        return getThemeAttributeData(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
