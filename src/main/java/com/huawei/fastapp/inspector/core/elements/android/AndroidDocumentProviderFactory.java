/*
 * Supplies DevTools documents for the app's view tree by delegating to Stetho's own Android
 * factory, built here with no extra descriptor providers. Every ThreadBound method is forwarded to
 * that factory, so thread checks and posted work go to the same thread that Stetho's documents
 * use. The application stays in a protected field for subclasses.
 */
package com.huawei.fastapp.inspector.core.elements.android;

import android.app.Application;

import com.facebook.stetho.common.ThreadBound;
import com.facebook.stetho.common.UncheckedCallable;
import com.facebook.stetho.inspector.elements.DescriptorProvider;
import com.facebook.stetho.inspector.elements.DocumentProvider;
import com.facebook.stetho.inspector.elements.DocumentProviderFactory;

import java.util.Collections;

/**
 * Document provider factory for the app's view tree that other factories can extend (Stetho's own
 * is final): it creates Stetho's Android view-tree provider and binds documents to the main
 * thread as Stetho's does.
 */
public class AndroidDocumentProviderFactory implements DocumentProviderFactory, ThreadBound {
    protected final Application application;

    private final com.facebook.stetho.inspector.elements.android.AndroidDocumentProviderFactory mViewTreeFactory;

    public AndroidDocumentProviderFactory(Application application) {
        this.application = application;
        // The empty list means only Stetho's built-in descriptors describe the view tree.
        mViewTreeFactory = new com.facebook.stetho.inspector.elements.android.AndroidDocumentProviderFactory(
                application, Collections.<DescriptorProvider>emptyList());
    }

    @Override
    public DocumentProvider create() {
        return mViewTreeFactory.create();
    }

    @Override
    public boolean checkThreadAccess() {
        return mViewTreeFactory.checkThreadAccess();
    }

    @Override
    public void verifyThreadAccess() {
        mViewTreeFactory.verifyThreadAccess();
    }

    @Override
    public <V> V postAndWait(UncheckedCallable<V> c) {
        // Runs the callable on the wrapped factory's thread and blocks the caller until it
        // returns.
        return mViewTreeFactory.postAndWait(c);
    }

    @Override
    public void postAndWait(Runnable r) {
        mViewTreeFactory.postAndWait(r);
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        mViewTreeFactory.postDelayed(r, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable r) {
        mViewTreeFactory.removeCallbacks(r);
    }
}
