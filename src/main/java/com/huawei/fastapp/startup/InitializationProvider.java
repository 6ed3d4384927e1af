package com.huawei.fastapp.startup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * InitializationProvider
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class InitializationProvider extends ContentProvider {
    /**
     * TAG
     */
    private static final String TAG = "InitializationProvider";

    /**
     * initialize AppInitializer
     *
     * @param clsPro InitializationProvider
     */
    public void buildAppInitializer(Class<? extends InitializationProvider> clsPro) {
        // getContext() is null before the provider is attached. In that case nothing is discovered
        // and only an error is logged.
        Context context = getContext();
        if (context != null) {
            // The class passed in picks which manifest provider entry is read, and so which
            // meta-data is read.
            AppInitializer.getInstance(context).discoverInitializers(clsPro);
        } else {
            FastLogUtils.eF(TAG, "Cannot initializer.");
        }
    }

    /**
     * delete
     *
     * @param uri      uri
     * @param selected selected
     * @param args     args
     * @return never returns
     * @throws IllegalStateException always
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selected, @Nullable String[] args) {
        // This provider serves no data and every data call fails. It is useful only for the
        // startup work done in onCreate.
        throw new IllegalStateException("Not allowed.");
    }

    /**
     * getType
     *
     * @param uri      uri
     * @return never returns
     * @throws IllegalStateException always
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new IllegalStateException("Not allowed.");
    }

    /**
     * insert
     *
     * @param uri uri
     * @param values values
     * @return never returns
     * @throws IllegalStateException always
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new IllegalStateException("Not allowed.");
    }

    /**
     * onCreate
     *
     * @return true
     */
    @Override
    public boolean onCreate() {
        // The base class does no initialization; only the subclasses below call
        // buildAppInitializer. Returning true reports a successful start.
        return true;
    }

    /**
     * query
     *
     * @param uri           uri
     * @param selecColumn   selecColumn
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return never returns
     * @throws IllegalStateException always
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] selecColumn, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new IllegalStateException("Not allowed.");
    }

    /**
     * update
     *
     * @param uri           uri
     * @param values        values
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return never returns
     * @throws IllegalStateException always
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    /**
     * Sub InitializationProvider5
     */
    public static final class InitializationProvider5 extends InitializationProvider {
        /**
         * Each subclass passes its own class, so discovery reads the meta-data declared on its own
         * manifest entry; the six differ only in that class. Android runs provider onCreate on the
         * main thread at process start, before Application.onCreate, so initializers run that
         * early.
         */
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider5.class);
            return true;
        }
    }

    /**
     * Sub InitializationProvider4
     */
    public static final class InitializationProvider4 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider4.class);
            return true;
        }
    }

    /**
     * Sub InitializationProvider3
     */
    public static final class InitializationProvider3 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider3.class);
            return true;
        }
    }

    /**
     * Sub InitializationProvider2
     */
    public static final class InitializationProvider2 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider2.class);
            return true;
        }
    }

    /**
     * Sub InitializationProvider1
     */
    public static final class InitializationProvider1 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider1.class);
            return true;
        }
    }

    /**
     * Sub InitializationProvider0
     */
    public static final class InitializationProvider0 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider0.class);
            return true;
        }
    }
}
