/*
 * Keeps the inspector's element tree for one document: the constructor asks the subclass for the
 * root element and for the descriptor registrations, and each element is then described by the
 * descriptor registered for its class. Most entry points first check, through the ThreadBound
 * enforcer given to the constructor, that the caller is on that thread. Highlighting tints one
 * view at a time with a ColorDrawable foreground and saves the old foreground so hideHighlight,
 * which dispose and every new highlight call first, can put it back. Attribute changes reported by
 * descriptors go to the listener while one is set.
 */
package com.huawei.fastapp.inspector.core.elements.android;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.stetho.common.ThreadBound;
import com.facebook.stetho.inspector.elements.Descriptor;
import com.facebook.stetho.inspector.elements.DescriptorMap;
import com.facebook.stetho.inspector.elements.DocumentProvider;
import com.facebook.stetho.inspector.elements.DocumentProviderListener;
import com.facebook.stetho.inspector.elements.NodeDescriptor;
import com.facebook.stetho.inspector.elements.android.HighlightableDescriptor;
import com.facebook.stetho.inspector.helper.ThreadBoundProxy;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Base of the inspector's document providers (Stetho's Android provider is package-private): a
 * subclass creates the root element (a descriptor of itself) and registers the descriptors of its
 * element types; elements whose descriptor is highlightable are highlighted on their view.
 */
public abstract class AndroidDocumentProvider extends ThreadBoundProxy implements DocumentProvider, Descriptor.Host {
    private static final String TAG = "AndroidDocumentProvider";

    /**
     * Kept for subclasses; the same instance is passed to onCreateRootElement.
     */
    protected final Application mApplication;

    /**
     * Filled once by onRegister in the constructor and only read afterwards; maps element classes
     * to the descriptor that exposes them.
     */
    private final DescriptorMap mDescriptorMap = new DescriptorMap();

    private final Descriptor mRootElement;

    /**
     * Null until setListener and again after dispose; attribute callbacks are dropped while it is
     * null.
     */
    @Nullable
    private DocumentProviderListener mListener;

    /**
     * The view currently tinted, or null; at most one view is highlighted at a time.
     */
    private View mHighlightedView;

    /**
     * The foreground the highlighted view had before tinting, which may itself be null.
     */
    private Drawable mSavedForeground;

    /**
     * Only recorded here and read back by isInspectModeEnabled; nothing in this class changes its
     * behaviour on it.
     */
    private boolean mInspectModeEnabled;

    /**
     * Both hooks run inside this constructor, before any subclass constructor body, so they must
     * not rely on subclass fields set there. The root is created first because onRegister receives
     * it.
     */
    protected AndroidDocumentProvider(Application application, ThreadBound enforcer) {
        super(enforcer);
        mApplication = application;
        mRootElement = onCreateRootElement(application);
        onRegister(mRootElement, mDescriptorMap);
    }

    /**
     * The root element of the document; it is registered as its own descriptor.
     */
    protected abstract Descriptor onCreateRootElement(Application app);

    /**
     * Registers the descriptors of the element types, with this provider as their host.
     */
    protected abstract void onRegister(Descriptor docRoot, DescriptorMap descriptors);

    @Override
    public void setListener(DocumentProviderListener listener) {
        verifyThreadAccess();
        mListener = listener;
    }

    @Override
    public void dispose() {
        verifyThreadAccess();
        hideHighlight();
        mListener = null;
    }

    @Override
    public Object getRootElement() {
        verifyThreadAccess();
        return mRootElement;
    }

    @Override
    public NodeDescriptor getNodeDescriptor(Object element) {
        verifyThreadAccess();
        return getDescriptor(element);
    }

    @Override
    public Descriptor getDescriptor(Object element) {
        // A null element yields null instead of failing on getClass; otherwise the lookup uses the
        // element's runtime class. No thread check is made here.
        return element == null ? null : mDescriptorMap.get(element.getClass());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void highlightElement(Object element, int color) {
        verifyThreadAccess();
        // Clearing first restores the previous view's foreground, so two highlights never stack
        // and the saved foreground always belongs to mHighlightedView.
        hideHighlight();
        Descriptor descriptor = getDescriptor(element);
        View view = null;
        // A highlightable descriptor picks the view that stands for the element, a bare View
        // element is used as is, and any other element gets no highlight.
        if (descriptor instanceof HighlightableDescriptor) {
            view = ((HighlightableDescriptor<Object>) descriptor).getViewAndBoundsForHighlighting(element, new Rect());
        } else if (element instanceof View) {
            view = (View) element;
        }
        // View foregrounds exist from API 23 (M), so on older releases nothing is tinted and no
        // state is kept.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        mHighlightedView = view;
        mSavedForeground = view.getForeground();
        view.setForeground(new ColorDrawable(color));
    }

    @Override
    public void hideHighlight() {
        verifyThreadAccess();
        // On releases before M no tint was ever applied, so only the fields are reset.
        if (mHighlightedView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHighlightedView.setForeground(mSavedForeground);
        }
        mHighlightedView = null;
        mSavedForeground = null;
    }

    @Override
    public void setInspectModeEnabled(boolean enabled) {
        verifyThreadAccess();
        mInspectModeEnabled = enabled;
        FastLogUtils.d(TAG, "inspect mode " + enabled);
    }

    public boolean isInspectModeEnabled() {
        return mInspectModeEnabled;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAttributesAsText(Object element, String text) {
        verifyThreadAccess();
        Descriptor descriptor = getDescriptor(element);
        // An element with no registered descriptor ignores the edit.
        if (descriptor != null) {
            descriptor.setAttributesAsText(element, text);
        }
    }

    @Override
    public void onAttributeModified(Object element, String name, String value) {
        // Events raised before setListener or after dispose are dropped.
        if (mListener != null) {
            mListener.onAttributeModified(element, name, value);
        }
    }

    @Override
    public void onAttributeRemoved(Object element, String name) {
        if (mListener != null) {
            mListener.onAttributeRemoved(element, name);
        }
    }
}
