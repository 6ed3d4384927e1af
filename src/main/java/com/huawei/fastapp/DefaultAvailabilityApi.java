package com.huawei.fastapp;

import android.content.Context;

/**
 * The default implementation.
 *
 */
public class DefaultAvailabilityApi implements AvailabilityApi {

    /**
     * no availability.
     *
     * @param context The parameter is not used.
     * @return always false.
     */
    @Override
    public boolean isAvailable(Context context) {
        // Always unavailable. The context is ignored, so null is accepted.
        return false;
    }
}
