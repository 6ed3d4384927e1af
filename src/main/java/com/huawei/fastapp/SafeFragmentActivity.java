/*
 * Base activity that wraps FragmentActivity's lifecycle, finishing and activity-launch calls in
 * try/catch blocks, logging any exception through SafeLog instead of letting it propagate. Intents
 * handed out by getIntent, or passed to onActivityResult, startActivity and
 * startActivityForResult, are wrapped in SafeIntent first. onCreate, onRestart and onResume ask
 * IntentUtils.hasIntentBomb about the raw launch intent and call finish when it reports true.
 * onRestart and onResume then skip their superclass call. Subclasses get all of this by extending
 * the class, and have no call order of their own to keep.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.secure.android.common.intent.SafeIntent;

public class SafeFragmentActivity extends FragmentActivity {
    /**
     * Built from this class, not the runtime class, so subclasses still log under this class's
     * simple name.
     */
    private static final String TAG = SafeFragmentActivity.class.getSimpleName();

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Exception e) {
            SafeLog.e(TAG, "finish exception : " + e.getMessage(), true);
        }
    }

    @Override
    public void finishAffinity() {
        try {
            super.finishAffinity();
        } catch (Exception e) {
            SafeLog.e(TAG, "finishAffinity: " + e.getMessage(), true);
        }
    }

    @Override
    public Intent getIntent() {
        try {
            // A new SafeIntent wrapper is built on every call, so callers of this method never
            // receive the framework Intent itself.
            return new SafeIntent(super.getIntent());
        } catch (Exception e) {
            SafeLog.e(TAG, "getIntent: " + e.getMessage(), true);
            // On failure a wrapper around an empty Intent is returned instead of null, so callers
            // reading extras need no null check.
            return new SafeIntent(new Intent());
        }
    }

    @Override
    public Uri getReferrer() {
        try {
            return super.getReferrer();
        } catch (Exception e) {
            SafeLog.e(TAG, "getReferrer: " + e.getMessage(), true);
            // Unlike getIntent, failure here yields null, so callers must handle a missing
            // referrer.
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, new SafeIntent(intent));
        } catch (Exception e) {
            SafeLog.e(TAG, "onActivityResult exception : " + e.getMessage(), true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The check reads super.getIntent(), the unwrapped intent, because this class's getIntent
        // would return the SafeIntent wrapper. It runs after super.onCreate, so the activity is
        // fully created before it finishes.
        if (com.huawei.secure.android.common.intent.IntentUtils.hasIntentBomb(super.getIntent())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            SafeLog.e(TAG, "onDestroy exception : " + e.getMessage(), true);
        }
    }

    @Override
    protected void onRestart() {
        // When the check trips, super.onRestart is not called and finish is the only action taken;
        // onResume follows the same pattern.
        if (com.huawei.secure.android.common.intent.IntentUtils.hasIntentBomb(super.getIntent())) {
            finish();
        } else {
            super.onRestart();
        }
    }

    @Override
    protected void onResume() {
        if (com.huawei.secure.android.common.intent.IntentUtils.hasIntentBomb(super.getIntent())) {
            finish();
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            SafeLog.e(TAG, "onStart exception : " + e.getMessage(), true);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            SafeLog.e(TAG, "onStop exception : " + e.getMessage(), true);
        }
    }

    @Override
    public void startActivities(Intent[] intents) {
        try {
            // The intent array is passed through unwrapped; an exception is logged and the call
            // returns as if it had succeeded.
            super.startActivities(intents);
        } catch (Exception e) {
            SafeLog.e(TAG, "startActivities: " + e.getMessage(), true);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle bundle) {
        try {
            super.startActivities(intents, bundle);
        } catch (Exception e) {
            SafeLog.e(TAG, "startActivities: " + e.getMessage(), true);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(new SafeIntent(intent));
        } catch (Exception e) {
            // This overload logs a fixed message without the exception text, unlike the other
            // overrides.
            SafeLog.error(TAG, "startActivity Exception ");
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        try {
            super.startActivity(new SafeIntent(intent), bundle);
        } catch (Exception e) {
            SafeLog.e(TAG, "startActivity: " + e.getMessage(), true);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(new SafeIntent(intent), requestCode);
        } catch (Exception e) {
            SafeLog.e(TAG, "startActivity: " + e.getMessage(), true);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        try {
            super.startActivityForResult(new SafeIntent(intent), requestCode, bundle);
        } catch (Exception e) {
            SafeLog.e(TAG, "startActivity: " + e.getMessage(), true);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        try {
            // The intent is passed as given, without a SafeIntent wrapper. An exception yields
            // false, the same value the framework returns when no new activity is started.
            return super.startActivityIfNeeded(intent, requestCode);
        } catch (Exception e) {
            SafeLog.e(TAG, "startActivityIfNeeded: " + e.getMessage(), true);
            return false;
        }
    }
}
