package com.huawei.appgallery.foundation.ui.framework.uikit.ref;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The Allocator is used to allocate object.
 *
 */
public class Allocator {

    /**
     * Ids of the objects this allocator put into the shared pool. dealloc() removes exactly these
     * and no others.
     */
    private List<Long> allocatedID = new ArrayList<Long>();

    private transient MessageCodec codec = new MessageCodec();

    /**
     * Allocate an object to Allocator
     *
     * @param value allocated object.
     * @param <T> type of allocated object.
     * @return ReferenceType holds allocated object.
     */
    public <T> ReferenceType<T> alloc(T value) {
        // The pool keeps a strong reference under this id until dealloc() runs, even if the
        // returned reference is dropped.
        Long id = ObjectPool.getInstance().add(value);
        allocatedID.add(id);
        return new ReferenceType<T>(id, value);
    }

    /**
     * After this runs, any reference whose cached value is null gets null from get().
     */
    public void dealloc() {
        for (Long id : allocatedID) {
            ObjectPool.getInstance().remove(id);
        }
        allocatedID.clear();
    }

    public Bundle restore(Bundle bundle) {
        codec.decode(bundle, this);
        return bundle;
    }

    /**
     * Restore object in Allocator from Intent.
     *
     * @param intent A {@link android.content.Intent Intent} holds allocator objects
     */
    public void restore(Intent intent) {
        if (intent == null) {
            return;
        }
        // Uses the same extra key that save(Intent) writes.
        restore(intent.getBundleExtra("_allocator"));
    }

    public Bundle save(Bundle bundle) {
        return codec.encode(this, bundle);
    }

    /**
     * Save object in Allocator to Intent.
     *
     * @param intent A {@link android.content.Intent Intent} holds allocator objects
     */
    public void save(Intent intent) {
        if (intent == null) {
            return;
        }
        // The key must match the one restore(Intent) reads.
        intent.putExtra("_allocator", save(new Bundle()));
    }

    @Override
    public String toString() {
        return "Allocator{" + "allocated size=" + allocatedID.size() + '}';
    }
}
