/*
 * Decodes a command bundle in which "argc" gives the argument count and the keys "typeN" and "N"
 * give each argument's type and value. Method a walks the arguments in order: non-string ones are
 * forwarded to a callback method picked by their type, while the first string argument ends the
 * walk and, at index 0, names a FeedbackUiManager action (toast, modal, action sheet or loading)
 * that takes argument 1 as its string payload. Three fields, reset at the start of each call,
 * collect the outcome: an error message goes to callback.a, otherwise callback.success is called
 * unless a modal or action sheet was shown, in which case no reply is sent here.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.cocos.game.b;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * native ui command handler
 * param0: cmd, type1: string
 * cmd list:rt.showToast
 * rt.hideToast
 * rt.showModal
 * rt.showActionSheet
 * rt.showLoading
 * rt.hideLoading
 */


public class NativeUiCommandHandler implements b.g {

    private FeedbackUiManager uiManager;
    /**
     * Set by the show handlers when argument 1 is not a string or the UI call throws
     * JSONException.
     */
    private boolean hasError = false;
    /**
     * Cleared once a modal or action sheet has been shown, which suppresses the success reply at
     * the end of a.
     */
    private boolean sendSuccess = true;
    private String errorMessage = "";
    public NativeUiCommandHandler(Context context,TouchInterceptLayout host,RpkAppInfo appInfo) {
        uiManager = new FeedbackUiManager(context,host,appInfo);
    }

    /**
     * Commands are only recognised at index 0; an unknown name, or a string at a later index, is
     * passed to callback.l as it stands. Example: argc 2, type0 "string", "0" = "rt.showToast",
     * type1 "string" leads to handleShowToast reading key "1".
     */
    private void handleStringCommand(Bundle payload, int i,b.f callback) {
        String cmd = payload.getString(String.valueOf(i));
        if (i == 0 && "rt.showToast".equals(cmd)) {
            handleShowToast(payload,callback);
        } else if(i == 0 && "rt.hideToast".equals(cmd)){
            uiManager.hideToast();
        } else if(i == 0 && "rt.showModal".equals(cmd)){
            handleShowModal(payload,callback);
        } else if(i == 0 && "rt.showActionSheet".equals(cmd)){
            handleShowActionSheet(payload,callback);
        } else if(i == 0 && "rt.showLoading".equals(cmd)){
            handleShowLoading(payload,callback);
        } else if(i == 0 && "rt.hideLoading".equals(cmd)){
            uiManager.hideLoading();
        } else {
            callback.l(cmd);
        }
    }

    /**
     * Each type name selects the Bundle getter for key i; "[number]" and "Float64Array" both read
     * a double array, and any other name sends "error type " plus the name to callback.a while the
     * loop goes on.
     */
    private void dispatchTypedArgument(String type, int i, Bundle payload,b.f callback) {
        switch (type) {
            case "boolean":
                callback.e(payload.getBoolean(String.valueOf(i)));
                break;
            case "long":
                callback.d(payload.getLong(String.valueOf(i)));
                break;
            case "double":
                callback.c(payload.getDouble(String.valueOf(i)));
                break;
            case "Int8Array":
                callback.g(payload.getByteArray(String.valueOf(i)));
                break;
            case "Int16Array":
                callback.i(payload.getShortArray(String.valueOf(i)));
                break;
            case "Int32Array":
                callback.j(payload.getIntArray(String.valueOf(i)));
                break;
            case "Float32Array":
                callback.h(payload.getFloatArray(String.valueOf(i)));
                break;
            case "[number]":
            case "Float64Array":
                callback.f(payload.getDoubleArray(String.valueOf(i)));
                break;
            case "[boolean]":
                callback.k(payload.getBooleanArray(String.valueOf(i)));
                break;
            case "[string]":
                callback.b(payload.getStringArray(String.valueOf(i)));
                break;
            case "null":
                callback.m();
                break;
            default:
                callback.a("error type " + type);
        }
    }

    private void handleShowActionSheet(Bundle payload,b.f callback) {
        // Every show handler requires argument 1 to be a string; otherwise "data error!" is
        // recorded and the UI manager is not called.
        if(!"string".equals(payload.getString("type1"))){
            errorMessage = "data error!";
            hasError = true;
            return;
        }
        try {
            uiManager.showActionSheet(callback,payload.getString(String.valueOf(1)));
            // sendSuccess is cleared only when showActionSheet returns normally; on JSONException
            // an error is reported instead.
            sendSuccess = false;
        } catch (JSONException e) {
            FastLogUtils.e("showActionSheet fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }

    private void handleShowLoading(Bundle payload,b.f callback) {
        if(!"string".equals(payload.getString("type1"))){
            errorMessage = "data error!";
            hasError = true;
            return;
        }
        try {
            // Loading, like toast, leaves sendSuccess true, so a success reply follows unless an
            // error was recorded.
            uiManager.showLoading(payload.getString(String.valueOf(1)),callback);
        } catch (JSONException e) {
            FastLogUtils.e("showLoading fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }

    private void handleShowModal(Bundle payload,b.f callback) {
        if(!"string".equals(payload.getString("type1"))){
            hasError = true;
            errorMessage = "data error!";
            return;
        }
        try {
            uiManager.showModal(callback,payload.getString(String.valueOf(1)));
            sendSuccess = false;
        } catch (JSONException e) {
            FastLogUtils.e("showModal fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }

    private void handleShowToast(Bundle payload,b.f callback) {
        if(!"string".equals(payload.getString("type1"))){
            hasError = true;
            errorMessage = "data error!";
            return;
        }
        try {
            uiManager.showToast(payload.getString(String.valueOf(1)),callback);
        } catch (JSONException e) {
            FastLogUtils.e("showToast fail");
            hasError = true;
            errorMessage = "data error!";
        }
    }

    @Override
    public void a(b.f callback,Bundle payload) {
        // A null payload returns without calling the callback at all.
        if (payload == null) {
            FastLogUtils.d("onCallCustomCommand: bundle is null!");
            return;
        }
        // A missing "argc" reads as 0, so the loop is skipped and success is sent.
        int size = payload.getInt("argc");
        hasError = false;
        sendSuccess = true;
        errorMessage = "";

        for (int i = 0; i < size; i++) {
            String type = payload.getString("type" + i);
            if ("string".equals(type)) {
                handleStringCommand(payload,i,callback);
                // Setting i to size ends the loop after the first string argument, so later
                // arguments are read only by the command handlers.
                i = size;
            } else {
                dispatchTypedArgument(type, i, payload,callback);
            }
        }

        // A recorded error takes priority over both the success reply and the suppressed case.
        if(hasError){
            callback.a(errorMessage);
        } else if(sendSuccess){
            callback.success();
        } else {
            FastLogUtils.d("other case");
        }
    }

    /**
     * 清除loading UI
     */
    public void hideLoading(){
        // Lets the owner clear the loading UI outside a command; the null check guards the manager
        // created in the constructor.
        if(uiManager != null) {
            uiManager.hideLoading();
        }
    }
}
