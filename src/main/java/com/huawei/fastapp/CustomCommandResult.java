/*
 * Each typed on* callback wraps its value in a fresh Bundle under one shared key and reports
 * success. onFailure and onCancel report failure with a null Bundle and a message. success()
 * reports success with an empty Bundle.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cocos.game.GameHost;
import com.cocos.game.JNI;

/**
 * Result of one custom command of the game, handed to the host's handler. Whatever the handler
 * answers goes back to native code once, through JNI.onCallCustomCommandComplete, tagged with the
 * callbackId the request came with. A value is sent in a Bundle under "value".
 */
public class CustomCommandResult implements GameHost.CommandResultCallback {
    /**
     * Every typed result uses this same key, so native code reads the value from "value" whatever
     * its type.
     */
    private static final String KEY_VALUE = "value";

    /**
     * Ties the answer to the native request that started it; it is passed back unchanged on
     * success and on failure.
     */
    private final int callbackId;

    public CustomCommandResult(int callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * The success flag is true and the error message null. The bundle may hold no "value" entry,
     * as with success().
     */
    private void complete(Bundle bundle) {
        JNI.onCallCustomCommandComplete(bundle, callbackId, true, null);
    }

    /**
     * Ends the command without a result; errorMsg says why.
     */
    public void fail(String errorMsg) {
        // Failure sends no bundle at all, only the flag false and the message, which may be null
        // if the caller passes null.
        JNI.onCallCustomCommandComplete(null, callbackId, false, errorMsg);
    }

    @Override
    public void onBoolean(@NonNull boolean result) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_VALUE, result);
        complete(bundle);
    }

    @Override
    public void onIntArray(@NonNull int[] array) {
        Bundle bundle = new Bundle();
        bundle.putIntArray(KEY_VALUE, array);
        complete(bundle);
    }

    @Override
    public void onFloatArray(@NonNull float[] array) {
        Bundle bundle = new Bundle();
        bundle.putFloatArray(KEY_VALUE, array);
        complete(bundle);
    }

    @Override
    public void onDouble(@NonNull double result) {
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_VALUE, result);
        complete(bundle);
    }

    @Override
    public void onLong(@NonNull long result) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_VALUE, result);
        complete(bundle);
    }

    @Override
    public void onString(@NonNull String result) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VALUE, result);
        complete(bundle);
    }

    @Override
    public void onBooleanArray(@NonNull boolean[] array) {
        Bundle bundle = new Bundle();
        bundle.putBooleanArray(KEY_VALUE, array);
        complete(bundle);
    }

    @Override
    public void onShortArray(@NonNull short[] array) {
        Bundle bundle = new Bundle();
        bundle.putShortArray(KEY_VALUE, array);
        complete(bundle);
    }

    @Override
    public void onDoubleArray(@NonNull double[] array) {
        Bundle bundle = new Bundle();
        bundle.putDoubleArray(KEY_VALUE, array);
        complete(bundle);
    }

    @Override
    public void onByteArray(@NonNull byte[] array) {
        Bundle bundle = new Bundle();
        bundle.putByteArray(KEY_VALUE, array);
        complete(bundle);
    }

    @Override
    public void onStringArray(@NonNull String[] array) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_VALUE, array);
        complete(bundle);
    }

    @Override
    public void onFailure(@NonNull String result) {
        // The handler's text becomes the error message as given.
        fail(result);
    }

    @Override
    public void onCancel() {
        // A cancel reaches native code as an ordinary failure whose message is "cancel"; the flag
        // alone does not tell it apart from other failures.
        fail("cancel");
    }

    @Override
    public void success() {
        // Success without a value: the empty Bundle carries no "value" key.
        complete(new Bundle());
    }
}
