package com.huawei.fastapp;

/**
 * The framework script run in every card script context after the global function object is
 * exported as "$Export": it makes the global functions callable by their plain names.
 */
public enum FrameworkScripts {
    INSTANCE;

    private static final String GLOBAL_SCRIPT =
        "var requireModule = function (name) { return $Export.requireModule(name); };\n"
            + "var getElementById = function (id) { return $Export.getElementById(id); };\n"
            + "var getTime = function () { return $Export.getTime(); };\n"
            + "var isNotNull = function (value) { return $Export.isNotNull(value); };\n"
            + "var setInterval = function (callback, delay) { return $Export.setInterval(callback, delay); };\n"
            + "var clearInterval = function (id) { $Export.clearInterval(id); };\n"
            + "var clearAllInterval = function () { $Export.clearAllInterval(); };\n"
            + "var getLangDir = function (lang, first, last) { return $Export.getLangDir(lang, first, last); };\n";

    public String getGlobalScript() {
        return GLOBAL_SCRIPT;
    }
}
