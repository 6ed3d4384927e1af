/*
 * Holds the data for one dialog callback: route, name, path, path segments, a JSCallback and an
 * array of ButtonStyle. The button array is copied both when stored and when read, so callers
 * cannot change the stored array itself. The positional getters return a button's text, or "" when
 * fewer buttons exist.
 */
package com.huawei.fastapp;

import com.taobao.weex.bridge.JSCallback;

import java.util.Arrays;
import java.util.List;

public class DialogCallbackInfo {
    public static final String DEFAULT_INDEX = "index";
    private String route;
    private String name;
    private String path;
    private JSCallback callback;
    private List<String> pathSegments;
    private ButtonStyle[] params;

    public DialogCallbackInfo() {
    }

    private static ButtonStyle[] copyParams(ButtonStyle[] param) {
        // Arrays.copyOf makes a shallow copy, so the ButtonStyle objects stay shared. A null
        // argument throws NullPointerException, which means setParams needs a non-null array.
        return Arrays.copyOf(param, param.length);
    }

    public int getParamCount() {
        return params != null ? params.length : 0;
    }

    public ButtonStyle[] getParams() {
        // Returns a new empty array when nothing was set, so callers never receive null.
        return params != null ? copyParams(params) : new ButtonStyle[0];
    }

    public JSCallback getCallback() {
        return callback;
    }

    public String getRoute() {
        return route;
    }

    public List<String> getPathSegments() {
        return pathSegments;
    }

    public String getName() {
        return name;
    }

    /**
     * Each positional getter checks the length before indexing. For example, with two buttons,
     * getSecondValue returns params[1].text and getThirdValue returns "".
     */
    public String getSecondValue() { return params != null && params.length >= 2 ? params[1].text : ""; }

    public String getThirdValue() {
        return params != null && params.length >= 3 ? params[2].text : "";
    }

    public String getFirstValue() {
        return params != null && params.length >= 1 ? params[0].text : "";
    }

    public String getPath() {
        return path;
    }

    public void setParams(ButtonStyle[] params) {
        this.params = copyParams(params);
    }

    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setPathSegments(List<String> pathSegments) {
        // The list is kept by reference, so later changes the caller makes to it show through
        // getPathSegments.
        this.pathSegments = pathSegments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
