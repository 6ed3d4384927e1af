/*
 * Does the protocol and allocator work for a contract activity. getProtocol reads the "_protocol"
 * bundle from the launching intent, creates an empty protocol object of the type
 * GenericTypeReflector reports for the activity class, and fills it through MessageCodec.
 * getAllocator lazily creates an Allocator restored from the intent. The save and restore hooks
 * carry it under ALLOCATOR_TAG, and onDestroy frees it only when the activity is finishing.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;
import com.huawei.appgallery.foundation.ui.framework.uikit.ref.Allocator;
import com.huawei.appgallery.foundation.util.PageReplaceLog;

/**
 * 协议Activity的代理类
 *
 */
public class ContractActivityDelegate {
    private static final String TAG = "ContractActivityDelegat";

    private Activity activity;

    private Allocator allocator = null;

    private static final String ALLOCATOR_TAG = "Uikit:allocatorState";

    private ContractActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public static ContractActivityDelegate create(Activity activity) {
        return new ContractActivityDelegate(activity);
    }

    private <T> T makeParam() {
        // The reported type is built with its no-argument constructor; any failure is logged and
        // gives null.
        Class<?> type = GenericTypeReflector.getType(activity.getClass());

        try {
            return (T) type.newInstance();
        } catch (Exception e) {
            PageReplaceLog.LOG.e(TAG, "makeParam error: " + e.toString());
            return null;
        }
    }

    public Allocator getAllocator() {
        // Created at most once per delegate, unless onRestoreInstanceState replaces it.
        if (allocator != null) {
            return allocator;
        }

        allocator = new Allocator();
        // The first access seeds the allocator from the launch intent, where Launcher stored it
        // with allocator.save(intent).
        allocator.restore(activity.getIntent());
        return allocator;
    }

    @SuppressWarnings("unchecked")
    public <T> T getProtocol() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }

        // "_protocol" is the key under which Offer.makeIntent stores the encoded protocol.
        Bundle bundle = intent.getBundleExtra("_protocol");
        if (bundle == null) {
            return null;
        }
        // Each call builds and decodes a new object, so repeated calls return distinct instances.
        T param = makeParam();
        new MessageCodec().decode(bundle, param);

        return param;
    }

    public void onDestroy() {
        // When the activity is not finishing, as in a configuration change, the allocator is kept
        // so the saved state can restore it.
        if (activity.isFinishing()) {
            if (allocator != null) {
                allocator.dealloc();
            }
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState.getBundle(ALLOCATOR_TAG);
        if (bundle != null) {
            allocator = new Allocator();
            allocator.restore(bundle);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (allocator != null) {
            Bundle bundle = new Bundle();
            // Nothing is saved if the allocator was never requested; after a restore it then stays
            // null, and getAllocator seeds it again from the intent.
            outState.putBundle(ALLOCATOR_TAG, allocator.save(bundle));
        }
    }
}
