/*
 * Turns an Offer into a running page. makeFragment instantiates the offer's fragment stub and sets
 * the encoded protocol as its arguments. The startActivity variants build an intent aimed at the
 * stub's class, optionally let an Allocator save its state into it, and launch it from a context,
 * activity or fragment. The ForResult variants return a ResultHolder tied to the offer and the
 * request code. One shared instance is reached through getLauncher.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.uikit.ref.Allocator;
import com.huawei.appgallery.foundation.util.PageReplaceLog;

public class Launcher {

    private static Launcher launcher = new Launcher();

    public static Launcher getLauncher() {
        return launcher;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T makeFragment(Offer offer) {
        Bundle bundle = offer.toBundle();

        // The offer must hold a FragmentStub; an ActivityStub here throws ClassCastException.
        FragmentStub stub = (FragmentStub) offer.stub;
        if (stub == null) {
            PageReplaceLog.LOG.e("Launcher", "stub == null");
            return null;
        }

        Fragment fragment = stub.newInstance();

        // The arguments are null when the offer has no protocol, because toBundle returns null in
        // that case.
        fragment.setArguments(bundle);

        return (T) fragment;
    }

    public void startActivity(Context context, Offer offer) {
        startActivity(context, offer, null);
    }

    public void startActivity(Context context, Offer offer, Allocator allocator) {
        Intent intent = offer.getIntent(context);
        if (allocator != null) {
            // The allocator writes into the same intent that already holds the "_protocol" extra;
            // ContractActivityDelegate.getAllocator reads it back.
            allocator.save(intent);
        }
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public ResultHolder startActivityForResult(Activity activity, Offer offer, int requestCode) {
        return startActivityForResult(activity, offer, requestCode, null);
    }

    public ResultHolder startActivityForResult(Activity activity, Offer offer, int requestCode, Allocator allocator) {
        ResultHolder holder = new ResultHolder(offer, requestCode);

        Intent intent = offer.getIntent(activity);
        if (allocator != null) {
            allocator.save(intent);
        }

        activity.startActivityForResult(intent, requestCode);
        return holder;
    }

    public ResultHolder startActivityForResultByFragment(@NonNull  Fragment fragment, Activity activity, Offer offer, int requestCode) {
        return startActivityForResultByFragment(fragment, activity, offer, requestCode, null);
    }

    public ResultHolder startActivityForResultByFragment(@NonNull  Fragment fragment, Activity activity, Offer offer, int requestCode, Allocator allocator) {
        ResultHolder holder = new ResultHolder(offer, requestCode);

        Intent intent = offer.getIntent(activity);
        if (allocator != null) {
            allocator.save(intent);
        }

        // Launching through the fragment sends the result to that fragment; the activity is used
        // only to set the intent's component.
        fragment.startActivityForResult(intent, requestCode);
        return holder;
    }

}
