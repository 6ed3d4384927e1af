/*
 * Runs PlayServicesInstaller.installIfNeeded off the main thread and turns its outcome into one
 * status code, zero for success. Back on the main thread it calls the listener's success callback,
 * or passes the code to the failure callback together with an error-resolution intent built for
 * that code.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

final class PlayServicesCheckTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final PlayServicesInstaller.InstallListener callback;

    PlayServicesCheckTask(Context context, PlayServicesInstaller.InstallListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Both exception types are turned into their own status codes, so the failure path needs no
     * exception object.
     */
    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            PlayServicesInstaller.installIfNeeded(context);
            return 0;
        } catch (GooglePlayServicesRepairableException e) {
            return e.getConnectionStatusCode();
        } catch (GooglePlayServicesNotAvailableException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer num) {
        // Zero is the only success value; every other code takes the failure branch.
        if (num.intValue() == 0) {
            callback.onInstalled();
        } else {
            Intent intent = PlayServicesInstaller.apiAvailability.getErrorResolutionIntent(context, num, "pi");
            callback.onInstallFailed(num, intent);
        }
    }

}
