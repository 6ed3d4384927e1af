package com.huawei.fastapp;

import java.util.List;
import org.apache.commons.jexl3.JexlScript;

public class ExpressionEngine {
    public ExpressionEngine() {
    }

    public static Expression createExpression(String arg0) {
        return null;
    }

    public void createScript(String arg0) {
    }

    public static Object getEngine() {
        return null;
    }

    public static GlobalMethods getGlobalMethods() {
        return null;
    }

    private static ExpressionEngine sInstance;

    public static synchronized ExpressionEngine getInstance() {
        if (sInstance == null) {
            sInstance = new ExpressionEngine();
        }
        return sInstance;
    }

    public static JexlScript getJexlEngine() {
        return null;
    }

    public static List<List<String>> getVariablePaths(String arg0) {
        return null;
    }

    public static void initEngine() {
    }

    public static void initialize() {
    }

}
