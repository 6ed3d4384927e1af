// Stand-in for androidx.core.view.LayoutInflaterCompat (androidx.core): hands on to the platform LayoutInflater.
package androidx.core.view;

import android.view.LayoutInflater;

public final class LayoutInflaterCompat {
    private LayoutInflaterCompat() {
    }

    public static void setFactory2(LayoutInflater inflater, LayoutInflater.Factory2 factory) {
        inflater.setFactory2(factory);
    }

    @Deprecated
    public static void setFactory(LayoutInflater inflater, LayoutInflater.Factory factory) {
        inflater.setFactory(factory);
    }

    public static LayoutInflater.Factory getFactory(LayoutInflater inflater) {
        return inflater.getFactory();
    }
}
