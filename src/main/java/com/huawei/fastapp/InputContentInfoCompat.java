/*
 * Carries a content URI, its ClipDescription and an optional link URI across Android levels. The
 * public constructor picks the holder once: from API 25 an Api25Impl wrapping the platform
 * InputContentInfo, and below that a BaseImpl that keeps the three values itself. Every public
 * method forwards to that holder, so on older levels the permission calls do nothing and
 * getInputContentInfo returns null. wrap builds a compat object around an existing platform
 * object.
 */
package com.huawei.fastapp;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class InputContentInfoCompat {
    private final InputContentImpl impl;

    public InputContentInfoCompat(@NonNull Uri uri, @NonNull ClipDescription clipDescription, @Nullable Uri uri2) {
        InputContentImpl inputContentImpl;
        if (Build.VERSION.SDK_INT >= 25) {
            // Building the platform InputContentInfo here means getInputContentInfo can later hand
            // it to platform APIs.
            inputContentImpl = new Api25Impl(uri, clipDescription, uri2);
        } else {
            inputContentImpl = new BaseImpl(uri, clipDescription, uri2);
        }
        this.impl = inputContentImpl;
    }

    /**
     * Used only by wrap, to adopt a holder built around an existing platform object.
     */
    private InputContentInfoCompat(@NonNull InputContentImpl inputContentImpl) {
        this.impl = inputContentImpl;
    }

    @Nullable
    public static InputContentInfoCompat wrap(@Nullable Object obj) {
        // No platform object exists below API 25, so wrap returns null there as well as for null
        // input.
        if (obj == null || Build.VERSION.SDK_INT < 25) {
            return null;
        }
        // Api25Impl casts the argument, so an object that is not an InputContentInfo throws
        // ClassCastException here.
        return new InputContentInfoCompat(new Api25Impl(obj));
    }

    @NonNull
    public Uri getContentUri() {
        return this.impl.getContentUri();
    }

    @NonNull
    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }

    @Nullable
    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    public void releasePermission() {
        this.impl.releasePermission();
    }

    public void requestPermission() {
        this.impl.requestPermission();
    }

    /**
     * Returns the platform InputContentInfo from API 25 and null below it; callers must cast the
     * result themselves.
     */
    @Nullable
    public Object getInputContentInfo() {
        return this.impl.getInputContentInfo();
    }

    /**
     * Pre-API-25 holder that stores the values as given and has no platform object behind it.
     */
    private static final class BaseImpl implements InputContentImpl {
        @NonNull
        private final Uri contentUri;
        @NonNull
        private final ClipDescription description;
        @Nullable
        private final Uri linkUri;

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @Nullable
        public Object getInputContentInfo() {
            return null;
        }

        BaseImpl(@NonNull Uri uri, @NonNull ClipDescription clipDescription, @Nullable Uri uri2) {
            this.contentUri = uri;
            this.description = clipDescription;
            this.linkUri = uri2;
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @NonNull
        public Uri getContentUri() {
            return this.contentUri;
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @NonNull
        public ClipDescription getDescription() {
            return this.description;
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @Nullable
        public Uri getLinkUri() {
            return this.linkUri;
        }

        /**
         * Empty: with no platform object there is no permission to request or release.
         */
        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        public void requestPermission() {
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        public void releasePermission() {
        }
    }

    /**
     * Delegates every call to a platform InputContentInfo, either newly built from the three
     * values or supplied to wrap.
     */
    @RequiresApi(25)
    private static final class Api25Impl implements InputContentImpl {
        @NonNull
        final InputContentInfo inputContentInfo;

        Api25Impl(@NonNull Uri uri, @NonNull ClipDescription clipDescription, @Nullable Uri uri2) {
            this.inputContentInfo = new InputContentInfo(uri, clipDescription, uri2);
        }

        /**
         * Keeps the given object itself rather than a copy, so the caller and this wrapper share
         * it.
         */
        Api25Impl(@NonNull Object obj) {
            this.inputContentInfo = (InputContentInfo) obj;
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @Nullable
        public Object getInputContentInfo() {
            return this.inputContentInfo;
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @NonNull
        public Uri getContentUri() {
            return this.inputContentInfo.getContentUri();
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @NonNull
        public ClipDescription getDescription() {
            return this.inputContentInfo.getDescription();
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        @Nullable
        public Uri getLinkUri() {
            return this.inputContentInfo.getLinkUri();
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        public void requestPermission() {
            this.inputContentInfo.requestPermission();
        }

        @Override // com.huawei.fastapp.InputContentInfoCompat.InputContentImpl
        public void releasePermission() {
            this.inputContentInfo.releasePermission();
        }
    }

    /**
     * Common surface that both holders implement, so the outer class can forward calls without
     * checking the API level again.
     */
    private interface InputContentImpl {
        @NonNull
        Uri getContentUri();

        @NonNull
        ClipDescription getDescription();

        @Nullable
        Object getInputContentInfo();

        @Nullable
        Uri getLinkUri();

        void releasePermission();

        void requestPermission();
    }
}
