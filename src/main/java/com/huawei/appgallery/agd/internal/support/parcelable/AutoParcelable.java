/*
 * Serializes subclasses without hand-written Parcel code. parcelFields collects the annotated
 * instance fields of the class and its superclasses and sorts them by annotation value.
 * writeToParcel writes them in that order, and readFromParcel reads them back in the same order on
 * a fresh instance that AutoCreator builds. Field order is the only framing, so the writing and
 * reading classes must have the same annotated fields. A field that fails to write or read is
 * logged and passed over.
 */
package com.huawei.appgallery.agd.internal.support.parcelable;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Parcelable whose fields marked @EnableAutoParcel are written and read by reflection, in the
 * order of their annotation values. Binder interfaces travel as binders, everything else as
 * Parcel values.
 */
public class AutoParcelable implements Parcelable {
    private static final String TAG = "AutoParcelable";

    /**
     * Walks from the class up to Object, so inherited annotated fields count too. Static fields
     * are left out even when annotated. The sort is stable, so fields with equal values keep the
     * order they were collected in, subclass fields before superclass ones.
     */
    private static List<Field> parcelFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(EnableAutoParcel.class)) {
                    // Needed because the annotated fields are private, as in RequestHeader.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        Collections.sort(fields,
            (a, b) -> Integer.compare(a.getAnnotation(EnableAutoParcel.class).value(),
                b.getAnnotation(EnableAutoParcel.class).value()));
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Field field : parcelFields(getClass())) {
            try {
                Object value = field.get(this);
                // A field whose declared type is a binder interface is sent as the object's strong
                // binder; a null field is written as a null binder.
                if (IInterface.class.isAssignableFrom(field.getType())) {
                    dest.writeStrongBinder(value == null ? null : ((IInterface) value).asBinder());
                } else {
                    // writeValue tags the value with its type so that readValue can rebuild it. A
                    // type the Parcel cannot write throws a RuntimeException, which is caught
                    // below.
                    dest.writeValue(value);
                }
            } catch (IllegalAccessException | RuntimeException e) {
                Log.e(TAG, "write field failed: " + field.getName());
            }
        }
    }

    protected void readFromParcel(Parcel in) {
        // The subclass's own class loader lets readValue find Parcelable classes from the
        // subclass's package.
        ClassLoader loader = getClass().getClassLoader();
        for (Field field : parcelFields(getClass())) {
            try {
                Object value;
                if (IInterface.class.isAssignableFrom(field.getType())) {
                    value = asInterface(field.getType(), in.readStrongBinder());
                } else {
                    value = in.readValue(loader);
                }
                // A null value read into a primitive field such as sdkVersion is skipped, because
                // Field.set would throw on null. The field keeps its default value.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(this, value);
                }
            } catch (IllegalAccessException | RuntimeException e) {
                Log.e(TAG, "read field failed: " + field.getName());
            }
        }
    }

    /**
     * Turns a binder back into the interface through the AIDL pattern: the nested class named
     * "<type>$Stub" and its static asInterface(IBinder). A null binder, or a type without such a
     * Stub, gives null.
     */
    private static Object asInterface(Class<?> type, IBinder binder) {
        if (binder == null) {
            return null;
        }
        try {
            Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());
            Method method = stub.getMethod("asInterface", IBinder.class);
            return method.invoke(null, binder);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no Stub for " + type.getName());
            return null;
        }
    }

    /**
     * Creator that builds the class with its no-argument constructor and fills its fields.
     */
    public static class AutoCreator<T extends AutoParcelable> implements Parcelable.Creator<T> {
        private final Class<T> cls;

        public AutoCreator(Class<T> cls) {
            this.cls = cls;
        }

        @Override
        public T createFromParcel(Parcel source) {
            try {
                // The class needs a no-argument constructor, which may be private. If it has none,
                // or construction fails, the failure is logged and null is returned; failures in
                // single fields do not stop creation.
                java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                T instance = constructor.newInstance();
                instance.readFromParcel(source);
                return instance;
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "create failed: " + cls.getName());
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // The array is made from the element class, so its runtime type really is T[] and the
            // cast holds.
            return (T[]) java.lang.reflect.Array.newInstance(cls, size);
        }
    }
}
