/*
 * Holds the immutable result of a connection attempt: a status code, an optional pending intent
 * that can resolve it, and a message. When no message is given, ApiStatusCodes supplies the string
 * for the code. equals and hashCode both use all three fields, so equal results hash alike.
 */
package com.huawei.appgallery.agd.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.text.TextUtils;

import java.util.Arrays;

public class ConnectionResult {
    private final String errorMessage;
    private final int statusCode;
    private final PendingIntent resolution;

    public ConnectionResult(int statusCode) {
        this(statusCode,null);
    }

    public ConnectionResult(int statusCode,PendingIntent pendingIntent) {
        this(statusCode,pendingIntent, ApiStatusCodes.getStatusCodeString(statusCode));
    }

    public ConnectionResult(int statusCode,PendingIntent pendingIntent,String errorMessage) {
        this.statusCode = statusCode;
        this.resolution = pendingIntent;
        this.errorMessage = errorMessage;
    }

    /**
     * Resolutions are compared in a null-safe way. Messages go through TextUtils.equals, which
     * treats two nulls as equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean equQ = true;
        if (object == this) {
            return true;
        }
        if (!(object instanceof ConnectionResult)) {
            return false;
        }
        ConnectionResult connectionResult = (ConnectionResult) object;
        if (this.statusCode == connectionResult.statusCode) {
           if ((this.resolution == null ? connectionResult.resolution == null
                   : this.resolution.equals(connectionResult.resolution)) &&
               TextUtils.equals(this.errorMessage, connectionResult.errorMessage)) {
               return equQ;
           }
        }
        equQ = false;
        return equQ;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public PendingIntent getResolution() {
        return this.resolution;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Status 0 never reports a resolution, even with an intent present. Any other code needs a
     * non-null intent.
     */
    public boolean hasResolution() {
        boolean result = false;
        if (this.statusCode != 0) {
            if (this.resolution != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.statusCode), this.resolution, this.errorMessage});
    }

    /**
     * Does nothing when hasResolution is false. Otherwise it launches the intent sender with
     * request code i, no fill-in intent and zero flags, and the result returns to the activity's
     * onActivityResult.
     */
    public void startResolutionForResult(Activity activity, int i) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(this.resolution.getIntentSender(), i,null,0,0,0);
        }
    }
}
