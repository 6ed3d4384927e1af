/*
 * Tracks skinnable view wrappers for one Activity and reapplies, restores or prunes them as the
 * page lifecycle and skin registration change. install() creates a SkinInflaterFactory bound to
 * this object and sets it on the Activity's LayoutInflater when no factory is present.
 * setViewAttribute and updateViewChildren forward to that factory only while isActive() holds.
 * register() subscribes to SkinManager. onResume() reapplies the skin to every stored wrapper,
 * unregister() restores them, and onDestroy() prunes wrappers that lost their view.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;

import java.util.List;

public class ActivitySkinner implements ViewUpdater, PageEvents, ChainHandler {
    @NonNull
    private final Activity activity;
    /**
     * install() checks this flag. Clearing it after install() also stops setViewAttribute and
     * updateViewChildren, because isActive() reads it on every call.
     */
    private boolean enabled = true;

    private SkinInflaterFactory skinnerFactory;

    /**
     * wrap() adds to this set; attach() and detach() remove from it.
     */
    private IndexedSet<ChainItem> skinnables = new IndexedSet<>();

    public ActivitySkinner(@NonNull Activity activity) {
        this.activity = activity;
    }

    private boolean isActive() {
        return enabled && skinnerFactory != null;
    }

    /**
     * Despite its name, this removes the stored entry that matches skinnable. That entry's attrs
     * are flagged removed before it leaves the set, and the stored instance rather than the
     * argument is returned. The result is null when nothing matches.
     */
    @Override
    public ChainItem attach(ChainItem skinnable) {
        int index = skinnables.indexOf(skinnable);
        if (index >= 0) {
            ChainItem oldSkinnable = skinnables.valueAt(index);
            if (oldSkinnable != null) {
                for (SkinAttr attr :
                        oldSkinnable.getAttrs()) {
                    attr.setRemoved(true);
                }
                skinnables.removeAt(index);
                return oldSkinnable;
            }
        }
        return null;
    }

    @Override
    public void detach() {
        if (!CollectionUtils.isEmpty(skinnables)) {
            // Entries to drop are collected first and removed after the loop, so the set is not
            // changed while it is being iterated.
            final IndexedSet<ChainItem> detached = new IndexedSet<>();
            for (ChainItem skinnableView : skinnables) {
                // Entries without a view are dropped. Entries that still hold a view are kept and
                // only marked unattached, and onResume() still reapplies them.
                if (skinnableView.getView() == null) {
                    detached.add(skinnableView);
                } else {
                    skinnableView.setAttached(false);
                }
            }
            if (!CollectionUtils.isEmpty(detached)) {
                skinnables.removeAll(detached);
            }
        }
    }

    @Override
    public void reset() {
        if (!CollectionUtils.isEmpty(skinnables)) {
            for (ChainItem skinnableView : skinnables) {
                skinnableView.restore();
            }
        }
    }

    @Override
    public void onDestroy() {
        detach();
    }

    /**
     * 安装ActivitySkinner
     *
     * <p>该方法调用了 {@link LayoutInflater#setFactory2(LayoutInflater.Factory2)}</p>
     */
    public void install() {
        if (enabled) {
            skinnerFactory = new SkinInflaterFactory(this);

            LayoutInflater inflater = activity.getLayoutInflater();
            // When some factory already exists, Skinner's is not set, yet skinnerFactory stays
            // assigned, so isActive() still returns true. Only a foreign factory is logged; an
            // existing SkinInflaterFactory passes silently.
            if (!(inflater.getFactory() == null)) {
                if (!(inflater.getFactory2() instanceof SkinInflaterFactory)) {
                    SkinLogger.info("The Activity's LayoutInflater already has a Factory installed"
                            + " so we can not install Skinner's");
                }
            } else {
                LayoutInflaterCompat.setFactory2(inflater, skinnerFactory);
            }
        }
    }

    /**
     * 设置 enabled 属性. 设置 false 将会阻止 Skinner 获取 inflate 视图.
     *
     * @param enabled true to enable, false otherwise.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void register() {
        SkinManager.obtainInstance(activity).addListener(this);
    }

    public void unregister() {
        SkinManager.obtainInstance(activity).removeListener(this);
        // Restoring after removing the listener leaves the views unskinned, and no further skin
        // callbacks arrive.
        reset();
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setViewAttribute(final View view, String name, int resId) {
        if (isActive()) {
            skinnerFactory.setViewAttribute(activity, view, name, resId);
        }
    }

    /**
     * When an equal wrapper is already stored, the incoming attrs are merged into it: equal attrs
     * replace the stored ones in place and others are appended. Example: stored [a, b] plus
     * incoming [b', c], where b' equals b, gives [a, b', c], and the stored wrapper is returned.
     */
    @Override
    public ChainItem wrap(ChainItem item) {
        int index = skinnables.indexOf(item);
        if (index >= 0) {
            ChainItem sView = skinnables.valueAt(index);
            if (sView != null) {
                // merge attrs
                List<SkinAttr> oAttrs = sView.getAttrs();
                for (SkinAttr nAttr : item.getAttrs()) {
                    int nIndex = oAttrs.indexOf(nAttr);
                    if (nIndex >= 0) {
                        oAttrs.set(nIndex, nAttr);
                    } else {
                        oAttrs.add(nAttr);
                    }
                }
                // On this merge path the interceptor lookup fills only the incoming item, while
                // the caller receives the stored wrapper.
                if (item.getInterceptor() == null) {
                    item.setInterceptor(ThemeServiceManager.getInstance().findInterceptor(item.getView().getClass()));
                }
                return sView;
            }
        }

        skinnables.add(item);
        // The interceptor is found by the view's runtime class, so item.getView() must be non-null
        // here.
        item.setInterceptor(ThemeServiceManager.getInstance().findInterceptor(item.getView().getClass()));

        return item;
    }

    @Override
    public void updateViewChildren(final View view, List<NamedId> namedIds) {
        if (isActive()) {
            skinnerFactory.updateViewChildren(activity, view, namedIds);
        }
    }

    @Override
    public void onResume() {
        // Every stored wrapper is reapplied on each resume, including wrappers that detach()
        // marked unattached.
        if (skinnables.size() > 0) {
            for (ChainItem skinnable : skinnables) {
                skinnable.applySkin();
            }
        }
    }
}
