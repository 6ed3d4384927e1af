/*
 * Builds a Typeface from one font family object through a static Typeface factory method reached
 * by reflection. getFactoryMethod finds createFromFamiliesWithDefault, whose parameters are an
 * array of the family class, a fallback family name and two ints, and makes it accessible.
 * createTypeface wraps the font in a one-element array of the family class and invokes the stored
 * method with "sans-serif" as the fallback and both ints set to -1.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RequiresApi(28)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TypefaceApi28Creator extends TypefaceCreatorBase {
    private static final String DEFAULT_FAMILY = "sans-serif";
    private static final String FACTORY_METHOD_NAME = "createFromFamiliesWithDefault";
    private static final int UNSET = -1;

    @Override
    protected Typeface createTypeface(final Object sfntFont) {
        try {
            final Object arr = Array.newInstance(fontFamily, 1);
            Array.set(arr, 0, sfntFont);
            return (Typeface) createFromFamiliesWithDefault.invoke(null, arr, DEFAULT_FAMILY, UNSET, UNSET);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers get a RuntimeException, never
            // a null Typeface.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Method getFactoryMethod(Class<?> fontFamilyClass)
        throws NoSuchMethodException {
        // A one-element array is created only to obtain the array class needed in the parameter
        // signature.
        final Object array = Array.newInstance(fontFamilyClass, 1);
        final Method method = Typeface.class.getDeclaredMethod(FACTORY_METHOD_NAME,
            array.getClass(), String.class, int.class, int.class);
        method.setAccessible(true);
        return method;
    }
}
