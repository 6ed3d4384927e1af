/*
 * Unpacks a call described in a Bundle and routes it to the ShowUiManager toast, modal,
 * action-sheet and loading dialogs, or hands it back to the callback. Arguments are stored as
 * "typeN" for the type and "N" for the value, with "argc" giving their count. Values before the
 * first string argument go to dispatchTypedArg, and the first string is read as an action name by
 * dispatchCall, which ends the scan. The handlers set the shared hasError, errorMessage and
 * success fields, which are reset at the start of each call and read once at its end to answer the
 * callback.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.cocos.game.b_2.f;
import com.cocos.game.b_2.g;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.utils.FastAppLog;

public class UiApiBridge implements g {
    private ShowUiManager dialogHelper;
    private boolean hasError = false;
    private boolean success = true;
    private String errorMessage = "";

    public UiApiBridge(Context context, TouchInterceptLayout touchInterceptLayout, FastAppInfo appInfo) {
        dialogHelper = new ShowUiManager(context, touchInterceptLayout, appInfo);
    }

    @Override
    public void a(f callback, Bundle bundle) {
        // Reset on every call because the handlers only ever set hasError or clear success.
        hasError = false;
        success = true;
        int argc = bundle.getInt("argc");
        // Example: argc 2 with type0 "string", value "rt.showToast" and type1 "string" stops the
        // loop at index 0; the handler reads index 1 itself.
        for (int i = 0; i < argc; i++) {
            String type = bundle.getString("type" + i);
            if ("string".equals(type)) {
                dispatchCall(bundle, i, callback);
                break;
            } else {
                dispatchTypedArg(type, i, bundle, callback);
            }
        } // end for
        // An error takes priority over success; when a modal or action sheet cleared success,
        // nothing is sent here because the callback was handed to a GameResultAdapter instead.
        if (hasError) {
            callback.a(errorMessage);

        } else if (success) {
            callback.success();

        } else {
            FastAppLog.debug("other case");
        }
    }

    private void dispatchTypedArg(String type, int index, Bundle bundle, f callback) {
        // Each value is read from the key equal to its index, e.g. index 2 reads key "2";
        // Float64Array and [number] both arrive as double arrays.
        switch (type) {
            case "boolean":
                callback.a(bundle.getBoolean(String.valueOf(index)));
                break;
            case "double":
                callback.a(bundle.getDouble(String.valueOf(index)));
                break;
            case "long":
                callback.a(bundle.getLong(String.valueOf(index)));
                break;
            case "Int8Array":
                callback.a(bundle.getByteArray(String.valueOf(index)));
                break;
            case "Int16Array":
                callback.a(bundle.getShortArray(String.valueOf(index)));
                break;
            case "Int32Array":
                callback.a(bundle.getIntArray(String.valueOf(index)));
                break;
            case "Float32Array":
                callback.a(bundle.getFloatArray(String.valueOf(index)));
                break;
            case "Float64Array":
            case "[number]":
                callback.a(bundle.getDoubleArray(String.valueOf(index)));
                break;
            case "[boolean]":
                callback.a(bundle.getBooleanArray(String.valueOf(index)));
                break;
            case "[string]":
                callback.a(bundle.getStringArray(String.valueOf(index)));
                break;
            case "null":
                callback.a();
                break;
            default:
                // An unknown type is passed to the callback but does not set hasError, so success
                // still follows after the loop.
                callback.a("error type " + type);
                break;
        }
    }

    private void dispatchCall(Bundle bundle, int i, f callback) {
        String action = bundle.getString(String.valueOf(i));
        // Actions are matched only at index 0; any other string, or an unknown action, goes to the
        // callback's b method and success still follows.
        if (i == 0 && "rt.showToast".equals(action)) { // showToast
            handleShowToast(bundle, callback);
        } else if (i == 0 && "rt.hideToast".equals(action)) { // hideToast
            // Hide actions need no data and leave success true.
            dialogHelper.hideToast();
        } else if (i == 0 && "rt.showModal".equals(action)) { // showModal
            handleShowModal(bundle, callback);
        } else if (i == 0 && "rt.showActionSheet".equals(action)) { // showActionSheet
            handleShowActionSheet(bundle, callback);
        } else if (i == 0 && "rt.showLoading".equals(action)) { // showLoading
            handleShowLoading(bundle, callback);
        } else if (i == 0 && "rt.hideLoading".equals(action)) { // hideLoading
            dialogHelper.hideLoading();
        } else {
            callback.b(action);
        }
    }

    /**
     * showToast
     * @param bundle bundle
     * @param callback callback
     */
    private void handleShowToast(Bundle bundle, f callback) {
        // the type of data is not equals to string.
        if (!"string".equals((bundle.getString("type" + 1)))) {
            // A missing or non-string second argument marks the call failed before any dialog is
            // shown.
            hasError = true;
            errorMessage = "data error!";
            return;
        }

        try {
            // A JSONException from ShowUiManager is reported as the same "data error!" as a wrong
            // argument type.
            dialogHelper.showToast(bundle.getString(String.valueOf(1)), new GameResultAdapter(callback));
        } catch (JSONException e) {
            FastAppLog.error("showToast fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }

    /**
     * showModal
     * @param bundle bundle
     * @param callback callback
     */
    private void handleShowModal(Bundle bundle, f callback) {
        // the type of data is not equals to string.
        if (!"string".equals((bundle.getString("type" + 1)))) {
            hasError = true;
            errorMessage = "data error!";
            return;
        }

        try {
            dialogHelper.showModal(new GameResultAdapter(callback), bundle.getString(String.valueOf(1)));
            // Cleared only once showModal returns without throwing, so a shown modal skips the
            // immediate success.
            success = false;
        } catch (JSONException e) {
            FastAppLog.error("showModal fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }

    /**
     * call showActionSheet
     * @param bundle bundle info
     * @param callback callback
     */
    private void handleShowActionSheet(Bundle bundle, f callback) {
        // the type of data is not equals to string.
        if (!"string".equals((bundle.getString("type" + 1)))) {
            errorMessage = "data error!";
            hasError = true;
            return;
        }

        try {
            dialogHelper.showActionSheet(new GameResultAdapter(callback), bundle.getString(String.valueOf(1)));
            // As with the modal, a shown action sheet skips the immediate success.
            success = false;
        } catch (JSONException e) {
            FastAppLog.error("showActionSheet fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }

    private void handleShowLoading(Bundle bundle, f callback) {
        // the type of data is not equals to string.
        if (!"string".equals((bundle.getString("type" + 1)))) {
            errorMessage = "data error!";
            hasError = true;
            return;
        }

        try {
            // Unlike modal and action sheet, toast and loading keep success true, so the callback
            // gets success as soon as the dialog call returns.
            dialogHelper.showLoading(bundle.getString(String.valueOf(1)), new GameResultAdapter(callback));
        } catch (JSONException e) {
            FastAppLog.error("showLoading fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }
}
