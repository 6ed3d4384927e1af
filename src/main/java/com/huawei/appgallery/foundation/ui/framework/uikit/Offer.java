/*
 * Pairs a target page stub with the Protocol it is given. The URI constructor finds the stub
 * through ComponentRegistry, prefers an activity over a fragment, and throws when neither is
 * registered. toBundle first fills every still-null @Inject field of the protocol and its
 * superclasses with a stub looked up by the annotation's URI, then encodes the protocol through
 * MessageCodec. makeIntent puts that bundle under "_protocol" in an intent that is reused across
 * calls.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.uikit.annotation.Inject;
import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.util.PageReplaceLog;

import java.lang.reflect.Field;

public class Offer {

    private static final String TAG = "Offer";

    protected Stub stub;

    protected Protocol protocol;

    protected Intent intent;

    public Offer(Stub stub, Protocol protocol) {
        this.stub = stub;
        this.protocol = protocol;
    }

    public Offer(String uri, Protocol protocol) {
        // An activity registration wins, so the fragment table is consulted only when the URI has
        // no activity.
        Class<? extends Activity> activity = ComponentRegistry.getActivity(uri);
        if (activity != null) {
            this.stub = new ActivityStub(activity);
        } else {
            Class<? extends Fragment> fragment = ComponentRegistry.getFragment(uri);
            if (fragment != null) {
                this.stub = new FragmentStub(fragment);
            }
        }
        this.protocol = protocol;

        // An unregistered URI fails here, at construction, rather than later at launch.
        if (this.stub == null) {
            throw new IllegalArgumentException(uri + " is not registered!");
        }
    }

    private Intent makeIntent() {
        // The intent is created once and reused; each call encodes the protocol again and
        // overwrites the "_protocol" extra, and getIntent(context) also overwrites the component.
        if (intent == null) {
            intent = new Intent();
        }

        Bundle bundle = toBundle();
        intent.putExtra("_protocol", bundle);

        return intent;
    }

    private void setField(Protocol protocol, Field field) throws IllegalAccessException {
        final boolean isAccessible = field.isAccessible();
        field.setAccessible(true);

        // Only null fields are filled, so a stub the caller set stays in place, and later encodes
        // leave fields filled earlier untouched.
        if (field.get(protocol) == null) {
            Inject inject = field.getAnnotation(Inject.class);

            String uri = inject.value();

            // A field declared as ActivityStub, Stub or Object gets an activity stub; any other
            // declared type gets a fragment stub.
            if (field.getType().isAssignableFrom(ActivityStub.class)) {
                // When uri is not registered as an activity, create receives null and the field
                // stays null.
                field.set(protocol, ActivityStub.create(ComponentRegistry.getActivity(uri)));
            } else {
                field.set(protocol, FragmentStub.create(ComponentRegistry.getFragment(uri)));
            }
        }

        field.setAccessible(isAccessible);
    }

    public Intent getIntent() {
        return makeIntent();
    }

    public Intent getIntent(Context context) {
        Intent intent = makeIntent();
        intent.setClass(context, stub.get());
        return intent;
    }

    protected void inject() {
        if (protocol == null) {
            return;
        }

        Class<?> clazz = protocol.getClass();
        // getDeclaredFields returns only a class's own fields, so the loop climbs through every
        // superclass up to Object.
        do {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Inject.class)) {
                    try {
                        setField(protocol, field);
                    } catch (IllegalAccessException e) {
                        PageReplaceLog.LOG.e(TAG, "inject error IllegalAccessException!");
                    }
                }
            }
            clazz = clazz.getSuperclass();
        } while (clazz != null);
    }

    protected Bundle toBundle() {
        if (protocol == null) {
            return null;
        }

        inject();

        Bundle bundle = new Bundle();
        return new MessageCodec().encode(protocol, bundle);
    }
}
