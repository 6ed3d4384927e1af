// Stand-in for the flexible-layout card support's set-up (the maker's card SDK, shrunk into the app's package; an
// engine, not rebuilt): it keeps the application context and the expression factory that the cards are given.
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickcard.flexiblelayoutadapter.ExpressionFactory;

public class QuickCardHelper {
    private static Context appContext;

    private static ExpressionFactory expressionFactory;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setExpressionFactory(ExpressionFactory factory) {
        expressionFactory = factory;
    }
}
